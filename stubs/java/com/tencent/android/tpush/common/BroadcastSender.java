package com.tencent.android.tpush.common;

import android.content.Context;
import android.content.Intent;

/** Part of the stand-in for the push service: tells a package the outcome of a push operation. */
public class BroadcastSender {
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static void send(Context context, String pkgName, long accessId, int code, boolean success) {
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.setPackage(pkgName);
		intent.putExtra("accessId", accessId);
		intent.putExtra("code", code);
		intent.putExtra("success", success);
		context.sendBroadcast(intent);
	}
}
