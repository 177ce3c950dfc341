package com.tencent.android.tpush.service.channel;

import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.protocol.TpnsConfigReq;
import com.tencent.android.tpush.service.channel.protocol.TpnsConfigRsp;
import com.tencent.android.tpush.service.channel.protocol.TpnsGetApListReq;
import com.tencent.android.tpush.service.channel.protocol.TpnsGetApListRsp;
import com.tencent.android.tpush.service.channel.protocol.TpnsPushMsg;
import com.tencent.android.tpush.service.channel.protocol.TpnsReconnectReq;
import com.tencent.android.tpush.service.channel.protocol.TpnsReconnectRsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the push service: the channel to the push server. The server is not
 * rebuilt: a plain in-process stand-in answers each request at once from what it holds. Only a
 * test's own calls queue a message, or make the next answer an error code or a failure.
 */
public class TpnsChannel {
	private static final TpnsChannel instance = new TpnsChannel();

	private int lastRequestId = 0;
	private final long confVersion = 1;
	private final String confContent = "{\"heartbeat\":300}";
	private final ArrayList<String> apList = new ArrayList<String>(Arrays.asList("ap1.push.local:20000", "ap2.push.local:20000"));
	private final ArrayList<TpnsPushMsg> offline = new ArrayList<TpnsPushMsg>();
	private final Map<String, Long> accessIds = new HashMap<String, Long>();
	private int nextErrorCode = 0;
	private ChannelException nextFailure = null;

	public static TpnsChannel getInstance() {
		return instance;
	}

	/** The id under which the server knows a package, given at its first contact. */
	public synchronized long accessIdOf(String pkgName) {
		Long id = accessIds.get(pkgName);
		if (id == null) {
			id = 2100000001L + accessIds.size();
			accessIds.put(pkgName, id);
		}
		return id;
	}

	/** Only a test calls this: the server keeps the message until the next reconnect. */
	public synchronized void queueMessage(TpnsPushMsg msg) {
		offline.add(msg);
	}

	/** Only a test calls this: the next answer carries this error code and no response. */
	public synchronized void answerNextWith(int errorCode) {
		nextErrorCode = errorCode;
	}

	/** Only a test calls this: the next request fails on the channel. */
	public synchronized void failNext(ChannelException failure) {
		nextFailure = failure;
	}

	public void send(JceStruct request, boolean first, long accessId, ChannelCallback callback) {
		ChannelRequest req;
		int code;
		ChannelException failure;
		JceStruct response = null;
		synchronized (this) {
			req = new ChannelRequest(first, ++lastRequestId, accessId);
			code = nextErrorCode;
			failure = nextFailure;
			nextErrorCode = 0;
			nextFailure = null;
			if (failure == null && code == 0)
				response = answer(request);
		}
		callback.onSent(request, req);
		if (failure != null)
			callback.onException(request, failure, req);
		else
			callback.onResponse(request, code, response, req);
	}

	private JceStruct answer(JceStruct request) {
		if (request instanceof TpnsReconnectReq) {
			TpnsReconnectRsp rsp = new TpnsReconnectRsp();
			rsp.appOfflinePushMsgList = new ArrayList<TpnsPushMsg>(offline);
			offline.clear();
			rsp.timeUs = System.currentTimeMillis() * 1000;
			rsp.confVersion = confVersion;
			return rsp;
		}
		if (request instanceof TpnsConfigReq) {
			TpnsConfigRsp rsp = new TpnsConfigRsp();
			rsp.confContent = confContent;
			return rsp;
		}
		if (request instanceof TpnsGetApListReq) {
			TpnsGetApListRsp rsp = new TpnsGetApListRsp();
			rsp.apList = new ArrayList<String>(apList);
			return rsp;
		}
		// an unregister needs no answer beyond its code
		return null;
	}
}
