package com.tencent.android.tpush.service;

import android.content.Context;

/** Part of the stand-in for the push service: the application context that it runs in. */
public class ServiceContext {
	private static Context context;

	public static Context getContext() {
		return context;
	}

	static void setContext(Context appContext) {
		context = appContext;
	}
}
