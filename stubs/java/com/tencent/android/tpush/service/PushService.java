package com.tencent.android.tpush.service;

import android.content.Context;

import com.tencent.android.tpush.data.AccessInfo;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.ChannelRequest;
import com.tencent.android.tpush.service.channel.TpnsChannel;
import com.tencent.android.tpush.service.channel.protocol.TpnsConfigReq;
import com.tencent.android.tpush.service.channel.protocol.TpnsGetApListReq;
import com.tencent.android.tpush.service.channel.protocol.TpnsReconnectReq;
import com.tencent.android.tpush.service.channel.protocol.TpnsUnregisterReq;
import com.tencent.android.tpush.service.config.ConfigManager;
import com.tencent.android.tpush.service.message.MessageManager;
import com.tencent.android.tpush.service.report.ReportItem;
import com.tencent.android.tpush.service.report.ReportManager;

/**
 * Part of the stand-in for the push service (outside code that can't be had here): sends the
 * requests on the channel, each with its response handler. Requests sent before the first
 * reconnect is answered count as first.
 */
public class PushService {
	public static final String TAG = "XGService";

	private static PushService instance = null;
	private final TpnsChannel channel = TpnsChannel.getInstance();
	private boolean connected = false;
	private long accessId = 0;

	public static synchronized PushService getInstance() {
		if (instance == null)
			instance = new PushService();
		return instance;
	}

	public static String getReportName(boolean first) {
		return first ? "connect" : "reconnect";
	}

	public void register(Context context) {
		ServiceContext.setContext(context.getApplicationContext());
		String pkgName = context.getPackageName();
		accessId = channel.accessIdOf(pkgName);
		CacheManager.saveRegisterInfo(pkgName, new AccessInfo(accessId));

		TpnsReconnectReq request = new TpnsReconnectReq();
		request.unregInfoList = CacheManager.getUnregUninList(context);
		request.recvMsgList = MessageManager.getInstance().getReceived();
		channel.send(request, !connected, accessId, new ReconnectResponseHandler(this));
		connected = true;
	}

	public void unregister(Context context) {
		ServiceContext.setContext(context.getApplicationContext());
		TpnsUnregisterReq request = new TpnsUnregisterReq();
		request.pkgName = context.getPackageName();
		request.accessId = channel.accessIdOf(request.pkgName);
		channel.send(request, !connected, request.accessId,
				new UnregisterResponseHandler(this, request.pkgName, new AccessInfo(request.accessId)));
	}

	public void updateConfVersion(long confVersion) {
		ConfigManager.saveConfVersion(ServiceContext.getContext(), confVersion);
		channel.send(new TpnsConfigReq(), !connected, accessId, new ConfigResponseHandler(this));
	}

	/** Loads the access point list again once the last load is older than LOAD_CONFIG_INTERVAL. */
	public void refreshConfig() {
		if (System.currentTimeMillis() - CacheManager.getLastLoadIpTime(ServiceContext.getContext()) > ConfigManager.LOAD_CONFIG_INTERVAL)
			channel.send(new TpnsGetApListReq(), !connected, accessId, new ApListResponseHandler(this));
	}

	public void onConfigFailed(int errorCode, String msg, ChannelRequest req) {
		ReportManager.getInstance().report(new ReportItem(getReportName(req.isFirst()), 1, errorCode, 3,
				req.getRequestId(), req.getAccessId(), msg));
	}

	/** The package stays pending, and the next reconnect carries it to the server again. */
	public static void reportUnregisterFailure(PushService service, int errorCode, String msg, String pkgName,
			TpnsUnregisterReq request, ChannelRequest req) {
		CacheManager.addUnregUnin(ServiceContext.getContext(), pkgName);
		ReportManager.getInstance().report(new ReportItem(getReportName(req.isFirst()), 1, errorCode, 2,
				req.getRequestId(), req.getAccessId(), msg));
	}
}
