package com.tencent.android.tpush;

import android.content.Context;

import com.tencent.android.tpush.logging.TLog;

/** Part of the stand-in for the push client (outside code that can't be had here): its settings. */
public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
		TLog.setDebug(debug);
	}
}
