package com.pay.api;

import android.app.Activity;

/**
 * Stand-in for the payment service (a billing service, not rebuilt here). Every pay call is
 * answered unpaid through the registered callback; only a test's own call to setPaid makes it
 * answer paid.
 */
public class APPayGameService {

	private static IAPPayGameServiceCallBack callBack;
	private static boolean paid = false;
	private static int orders = 0;

	public static void SetGameCallBack(IAPPayGameServiceCallBack gameCallBack) {
		callBack = gameCallBack;
	}

	/** Only a test calls this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void LaunchPay(Activity activity, String parm1, String parm2, String parm3) {
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = 0;
		info.payState = paid ? APPayResponseInfo.PAYSTATE_PAID : APPayResponseInfo.PAYSTATE_UNPAID;
		info.orderId = activity.getPackageName() + "." + (++orders);
		info.params = new String[]{parm1, parm2, parm3};
		callBack.PayGameServiceCallBack(info);
	}
}
