package com.pay.api;

/** Part of the stand-in for the payment service: the callback of its open service. */
public interface IAPPayOpenServiceCallBack {
	void PayOpenServiceCallBack(APPayResponseInfo payResponseInfo);

	void PayOpenServiceNeedLogin();
}
