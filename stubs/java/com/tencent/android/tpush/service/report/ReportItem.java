package com.tencent.android.tpush.service.report;

/** Part of the stand-in for the push service: one report of a request's outcome. */
public class ReportItem {
	public final String name;
	/** 0 for success, 1 for failure. */
	public final int status;
	public final int code;
	public final int type;
	public final int requestId;
	public final long accessId;
	public final String msg;

	public ReportItem(String name, int status, int code, int type, int requestId, long accessId, String msg) {
		this.name = name;
		this.status = status;
		this.code = code;
		this.type = type;
		this.requestId = requestId;
		this.accessId = accessId;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return name + " type=" + type + " status=" + status + " code=" + code + " request=" + requestId
				+ " accessId=" + accessId + " " + msg;
	}
}
