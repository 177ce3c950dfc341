package com.tencent.android.tpush.service.channel;

import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.service.channel.exception.ChannelException;

/** Part of the stand-in for the push service: hears what became of one request sent on the channel. */
public interface ChannelCallback {
	void onSent(JceStruct request, ChannelRequest req);

	void onResponse(JceStruct request, int errorCode, JceStruct response, ChannelRequest req);

	void onException(JceStruct request, ChannelException ex, ChannelRequest req);
}
