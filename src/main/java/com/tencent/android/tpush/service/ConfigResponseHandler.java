/*
 * Handles the channel's reply to a configuration request: a zero error code stores the returned
 * config content through ConfigManager and reports success, while a non-zero code or a channel
 * exception goes to PushService.onConfigFailed, so failure reporting happens there rather than
 * here.
 */
package com.tencent.android.tpush.service;

import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.ChannelCallback;
import com.tencent.android.tpush.service.channel.ChannelRequest;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.protocol.TpnsConfigRsp;
import com.tencent.android.tpush.service.config.ConfigManager;
import com.tencent.android.tpush.service.report.ReportItem;
import com.tencent.android.tpush.service.report.ReportManager;

class ConfigResponseHandler implements ChannelCallback {
    final PushService service;

    ConfigResponseHandler(PushService service) {
        this.service = service;
    }

    @Override
    public void onSent(JceStruct request, ChannelRequest req) {
        // 消息已发送 未必收到
    }

    @Override
    public void onResponse(JceStruct request, int errorCode, JceStruct response, ChannelRequest req) {
        if (errorCode == 0) {
            // Assumes a TpnsConfigRsp whenever the error code is 0; confContent is handed to
            // ConfigManager as received.
            TpnsConfigRsp rsp = (TpnsConfigRsp) response;
            ConfigManager.saveConfig(rsp.confContent);
            TLog.i("TPush", ">>> tpns config " + rsp.confContent);

            final ReportItem reportItem = new ReportItem(
                    PushService.getReportName(req.isFirst()),
                    0,
                    errorCode, 3,
                    req.getRequestId(),
                    req.getAccessId(),
                    ""
            );

            ReportManager.getInstance().report(reportItem);
        } else {
            // No message is available for a server error code, so an empty string is passed; the
            // exception path supplies ex.getMessage() instead.
            service.onConfigFailed(errorCode, "", req);
        }
    }

    @Override
    public void onException(JceStruct request, ChannelException ex, ChannelRequest req) {
        service.onConfigFailed(ex.errorCode, ex.getMessage(), req);
    }
}
