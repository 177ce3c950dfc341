package com.tencent.android.tpush.service.channel.exception;

/** Part of the stand-in for the push service: the channel failed to carry a request. */
public class ChannelException extends Exception {
	public final int errorCode;

	public ChannelException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
