package com.tencent.android.tpush.logging;

import android.util.Log;

/** Part of the stand-in for the push client: its log. v and d are written only in debug mode. */
public class TLog {
	private static boolean debug = false;

	public static void setDebug(boolean enable) {
		debug = enable;
	}

	public static void v(String tag, String msg) {
		if (debug)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
