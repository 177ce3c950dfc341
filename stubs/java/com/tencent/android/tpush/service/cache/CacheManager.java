package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.tpush.data.AccessInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the push service: what it keeps between connections. The load time and
 * the packages still to unregister are kept in SharedPreferences, the registered packages in memory.
 */
public class CacheManager {
	private static final String PREFS = "tpush.cache";
	private static final Map<String, AccessInfo> registerInfo = new HashMap<String, AccessInfo>();

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveLoadIpTime(Context context, long time) {
		prefs(context).edit().putLong("loadIpTime", time).apply();
	}

	public static long getLastLoadIpTime(Context context) {
		return prefs(context).getLong("loadIpTime", 0);
	}

	/** The packages whose unregistering the server has not taken yet; the next reconnect carries them. */
	public static ArrayList<String> getUnregUninList(Context context) {
		return new ArrayList<String>(prefs(context).getStringSet("unregUnin", new HashSet<String>()));
	}

	public static void addUnregUnin(Context context, String pkgName) {
		Set<String> pending = new HashSet<String>(getUnregUninList(context));
		pending.add(pkgName);
		prefs(context).edit().putStringSet("unregUnin", pending).apply();
	}

	/** The server took the packages that a reconnect carried: they are no longer pending. */
	public static void updateUnregUninList(Context context, ArrayList<String> taken) {
		Set<String> pending = new HashSet<String>(getUnregUninList(context));
		if (taken != null)
			pending.removeAll(taken);
		prefs(context).edit().putStringSet("unregUnin", pending).apply();
	}

	public static synchronized void saveRegisterInfo(String pkgName, AccessInfo info) {
		registerInfo.put(pkgName, info);
	}

	public static synchronized AccessInfo getRegisterInfo(String pkgName) {
		return registerInfo.get(pkgName);
	}

	public static synchronized void removeRegisterInfoByPkgName(String pkgName) {
		registerInfo.remove(pkgName);
	}
}
