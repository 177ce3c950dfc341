package com.tencent.android.tpush.service.channel;

/** Part of the stand-in for the push service: one request on the channel. */
public class ChannelRequest {
	private final boolean first;
	private final int requestId;
	private final long accessId;

	public ChannelRequest(boolean first, int requestId, long accessId) {
		this.first = first;
		this.requestId = requestId;
		this.accessId = accessId;
	}

	/** Sent while the service makes its first connection. */
	public boolean isFirst() {
		return first;
	}

	public int getRequestId() {
		return requestId;
	}

	public long getAccessId() {
		return accessId;
	}
}
