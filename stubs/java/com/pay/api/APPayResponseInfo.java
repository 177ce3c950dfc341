package com.pay.api;

/**
 * Part of the stand-in for the payment service (a billing service, not rebuilt here): the answer
 * to one pay call.
 */
public class APPayResponseInfo {
	public static final int PAYSTATE_PAID = 0;
	public static final int PAYSTATE_UNPAID = 1;

	/** 0 when the service took the call. */
	public int resultCode;
	public int payState;
	public String orderId;
	/** The values that the pay call was given, in order. */
	public String[] params;
}
