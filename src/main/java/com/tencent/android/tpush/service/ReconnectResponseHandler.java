/*
 * Handles the reply to a reconnect request. On success it first settles what the request carried,
 * updating the cached unregister list and acknowledging received messages, then delivers any
 * offline push messages from the response, compares the server's config version with the stored
 * one, and refreshes the config. Each outcome is reported once with the constant 6, with status 0
 * on success and 1 otherwise.
 */
package com.tencent.android.tpush.service;

import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.ChannelCallback;
import com.tencent.android.tpush.service.channel.ChannelRequest;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.protocol.TpnsReconnectReq;
import com.tencent.android.tpush.service.channel.protocol.TpnsReconnectRsp;
import com.tencent.android.tpush.service.config.ConfigManager;
import com.tencent.android.tpush.service.message.MessageManager;
import com.tencent.android.tpush.service.report.ReportItem;
import com.tencent.android.tpush.service.report.ReportManager;

class ReconnectResponseHandler implements ChannelCallback {

		ReconnectResponseHandler(PushService service) {
			this.service = service;
		}

		final PushService service;

		@Override
		public void onSent(JceStruct request, ChannelRequest req) {
			// nothing to do
		}

		@Override
		public void onResponse(JceStruct request, int result,
				JceStruct response, ChannelRequest req) {
			TLog.i("TPush", "### reconnect response " + result);
			if (result == 0) {
				// The request fields are only touched when the original request object is passed
				// back; the response is still processed without it.
				if (request != null) {
					CacheManager.updateUnregUninList(ServiceContext.getContext(),
							((TpnsReconnectReq) request).unregInfoList);

					TLog.i(PushService.TAG,
							">>ack list size="
							+ (request == null
									|| ((TpnsReconnectReq) request).recvMsgList == null ? 0
									: ((TpnsReconnectReq) request).recvMsgList
											.size()));
					MessageManager.getInstance().ackMessages(
							ServiceContext.getContext(),
							((TpnsReconnectReq) request).recvMsgList);

				}
				TpnsReconnectRsp rsp = (TpnsReconnectRsp) response;
				// Offline delivery is skipped for a null or empty list; the response's timeUs and
				// the channel request travel with the messages.
				if (rsp.appOfflinePushMsgList != null
						&& rsp.appOfflinePushMsgList.size() > 0) {
					MessageManager.getInstance().handleOfflinePush(
							rsp.appOfflinePushMsgList, rsp.timeUs, req);
				}

				// On the first request the version check is throttled by the time saved by
				// ApListResponseHandler: with now at 50,000 ms and a last load at 20,000 ms, the
				// 30,000 ms gap must exceed ConfigManager.LOAD_CONFIG_INTERVAL before versions are
				// compared, while later requests compare every time.
				if (req.isFirst()) {
					long lastLoadIpTime = CacheManager
							.getLastLoadIpTime(ServiceContext.getContext());
					TLog.d("TPush", ">>> load configure list, last time ="
							+ lastLoadIpTime);
					if (System.currentTimeMillis() - lastLoadIpTime > ConfigManager.LOAD_CONFIG_INTERVAL) {
						TLog.d("TPush",
								">>> load configure list, interval on expries.");
						if (ConfigManager.getConfVersion(ServiceContext.getContext()) != rsp.confVersion) {
							PushService.getInstance().updateConfVersion(
									rsp.confVersion);
						}
					}
				} else {
					if (ConfigManager.getConfVersion(ServiceContext.getContext()) != rsp.confVersion) {
						PushService.getInstance().updateConfVersion(
								rsp.confVersion);
					}
				}
				// Runs on every successful response, whether or not the version changed.
				PushService.getInstance().refreshConfig();

                final ReportItem reportItem = new ReportItem(
                        PushService.getReportName(req.isFirst()),
                        0,
                        result, 6,
                        req.getRequestId(),
                        req.getAccessId(),
                        ""
                );

                ReportManager.getInstance().report(reportItem);


			} else {
                final ReportItem reportItem = new ReportItem(
                        PushService.getReportName(req.isFirst()),
                        1,
                        result, 6,
                        req.getRequestId(),
                        req.getAccessId(),
                        ""
                );
                ReportManager.getInstance().report(reportItem);
            }

		}

		@Override
		public void onException(JceStruct request, ChannelException ex,
				ChannelRequest req) {
            // Exceptions are reported with -1 as the code and an empty message, not the
            // exception's own values.
            final ReportItem reportItem = new ReportItem(
                    PushService.getReportName(req.isFirst()),
                    1,
                    -1, 6,
                    req.getRequestId(),
                    req.getAccessId(),
                    ""
            );

            ReportManager.getInstance().report(reportItem);
		}
	}
