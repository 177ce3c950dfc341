package com.tencent.android.tpush.data;

/** Part of the stand-in for the push service: the id under which the server knows a package. */
public class AccessInfo {
	public final long accessId;

	public AccessInfo(long accessId) {
		this.accessId = accessId;
	}
}
