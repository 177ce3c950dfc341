/*
 * Handles the channel's reply to an access-point list request: on success it hands the returned
 * list to DefaultServer and stores the current time as the last IP load time, which
 * ReconnectResponseHandler later reads to decide whether a config check is due. Every outcome,
 * whether success, error code or exception, ends in one report to ReportManager built from the
 * ChannelRequest's id, access id and first-request flag.
 */
package com.tencent.android.tpush.service;

import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.horse.DefaultServer;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.ChannelCallback;
import com.tencent.android.tpush.service.channel.ChannelRequest;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.protocol.TpnsGetApListRsp;
import com.tencent.android.tpush.service.report.ReportItem;
import com.tencent.android.tpush.service.report.ReportManager;

class ApListResponseHandler implements ChannelCallback {
    final PushService service;

    ApListResponseHandler(PushService service) {
        this.service = service;
    }

    @Override
    public void onSent(JceStruct request, ChannelRequest req) {

    }

    @Override
    public void onResponse(JceStruct request, int errorCode, JceStruct response, ChannelRequest req) {
        TLog.v("TPush", ">>> load ap response " + errorCode);
        int status;
        // The report status: 0 for success and 1 for failure, the same values the other handlers
        // pass.
        if (errorCode == 0) {
            status = 0;
            // The cast assumes the channel delivers a TpnsGetApListRsp whenever errorCode is 0;
            // any other type would throw ClassCastException here.
            TpnsGetApListRsp rsp = (TpnsGetApListRsp) response;
            DefaultServer.updateApList(rsp.apList);
            TLog.v("TPush", ">>> load ap response. ap list " + rsp.apList);
            // Saved only on success, so the age that ReconnectResponseHandler measures keeps
            // counting from the last successful load.
            CacheManager.saveLoadIpTime(ServiceContext.getContext(), System.currentTimeMillis());
        } else {
            status = 1;
        }

        final ReportItem reportItem = new ReportItem(
                PushService.getReportName(req.isFirst()),
                status,
                errorCode, 11,
                req.getRequestId(),
                req.getAccessId(),
                ""
        );

        ReportManager.getInstance().report(reportItem);
    }

    @Override
    public void onException(JceStruct request, ChannelException ex, ChannelRequest req) {

        // Exceptions are always reported with status 1, carrying the exception's own code and
        // message, unlike responses, whose report text is empty.
        final ReportItem reportItem = new ReportItem(
                PushService.getReportName(req.isFirst()),
                1,
                ex.errorCode, 11,
                req.getRequestId(),
                req.getAccessId(),
                ex.getMessage()
        );

        ReportManager.getInstance().report(reportItem);
    }
}
