package com.pay.api;

/** Part of the stand-in for the payment service: where the game hears a pay call's answer. */
public interface IAPPayGameServiceCallBack {
	void PayGameServiceCallBack(APPayResponseInfo payResponseInfo);

	void PayGameNeedLogin();
}
