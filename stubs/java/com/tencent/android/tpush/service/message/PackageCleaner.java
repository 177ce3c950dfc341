package com.tencent.android.tpush.service.message;

import android.app.NotificationManager;
import android.content.Context;

/** Part of the stand-in for the push service: drops what it kept for a package that left. */
public class PackageCleaner {
	private static final PackageCleaner instance = new PackageCleaner();

	public static PackageCleaner getInstance() {
		return instance;
	}

	public void clean(Context context, String pkgName) {
		if (!pkgName.equals(context.getPackageName()))
			return;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		MessageManager.getInstance().forget();
		context.getSharedPreferences(MessageManager.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
	}
}
