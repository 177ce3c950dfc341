/*
 * Handles the reply to an unregister request for one package, holding the package name and access
 * info it was created with. On success it removes the package's cached registration, runs
 * PackageCleaner for it, sends two broadcasts for the package and reports the result with the
 * package name as the report text. Server errors and channel exceptions both go to
 * PushService.reportUnregisterFailure.
 */
package com.tencent.android.tpush.service;

import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.common.BroadcastSender;
import com.tencent.android.tpush.data.AccessInfo;
import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.ChannelCallback;
import com.tencent.android.tpush.service.channel.ChannelRequest;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.protocol.TpnsUnregisterReq;
import com.tencent.android.tpush.service.message.PackageCleaner;
import com.tencent.android.tpush.service.report.ReportItem;
import com.tencent.android.tpush.service.report.ReportManager;

class UnregisterResponseHandler implements ChannelCallback {

        UnregisterResponseHandler(PushService service, String pkgName,
	                          AccessInfo info) {
		this.service = service;
		this.pkgName = pkgName;
		this.accessInfo = info;
	}

	final PushService service;

	final String pkgName;

	final AccessInfo accessInfo;
	
	@Override
	public void onSent(JceStruct request, ChannelRequest req) {
		// nothing to do
	}

	@Override
	public void onResponse(JceStruct request, int result, JceStruct response, ChannelRequest req) {
		if (result == 0) {
			// accessInfo must be non-null here, since its accessId is read for this log and for
			// both broadcasts.
			TLog.i("TPush", ">>pkgName=" + pkgName + " accessId=" + accessInfo.accessId + " ");

			CacheManager.removeRegisterInfoByPkgName(pkgName);

			PackageCleaner.getInstance().clean(ServiceContext.getContext(), pkgName);

			// Two broadcasts go out in this order, the first with code 6 and false, the second
			// with code 0 and true.
			BroadcastSender.send(ServiceContext.getContext(), pkgName, accessInfo.accessId,
					6,
					false);
			BroadcastSender.send(ServiceContext.getContext(), pkgName, accessInfo.accessId,
					0, true);

            final ReportItem reportItem = new ReportItem(
                    PushService.getReportName(req.isFirst()),
                    0,
                    result, 2,
                    req.getRequestId(),
                    req.getAccessId(),
                    pkgName
            );

            ReportManager.getInstance().report(reportItem);

		} else {
			// Both failure paths cast request to TpnsUnregisterReq, so this callback must be
			// paired with an unregister request; a null request passes through the cast unchanged.
			PushService.reportUnregisterFailure(service, result, "服务器处理失败，返回错误", pkgName,
					(TpnsUnregisterReq) request, req);
		}
	}

	@Override
	public void onException(JceStruct request, ChannelException ex, ChannelRequest req) {
		PushService.reportUnregisterFailure(service, ex.errorCode, ex.getMessage(), pkgName, (TpnsUnregisterReq) request, req);

	}

}
