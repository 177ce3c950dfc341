package com.tencent.android.tpush.service.config;

import android.content.Context;

/**
 * Part of the stand-in for the push service: the config that the server gave and its version. The
 * version is kept in SharedPreferences, the config in memory.
 */
public class ConfigManager {
	/** How long a loaded access point list and config stay fresh, in milliseconds. */
	public static final long LOAD_CONFIG_INTERVAL = 24L * 60 * 60 * 1000;

	private static String config = null;

	public static synchronized void saveConfig(String confContent) {
		config = confContent;
	}

	public static synchronized String getConfig() {
		return config;
	}

	public static long getConfVersion(Context context) {
		return context.getSharedPreferences("tpush.config", Context.MODE_PRIVATE).getLong("confVersion", 0);
	}

	public static void saveConfVersion(Context context, long version) {
		context.getSharedPreferences("tpush.config", Context.MODE_PRIVATE).edit().putLong("confVersion", version).apply();
	}
}
