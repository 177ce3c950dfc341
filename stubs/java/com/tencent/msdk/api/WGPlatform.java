package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the QQ and WeChat sign-in platform (a sign-in service, not rebuilt here). It logs a
 * user in with an id and tokens that it makes and keeps them until logout, and answers each call
 * through the observer given to Initialized. Calls that need a user are refused while nobody is
 * logged in. Only a test's own call adds friends.
 */
public class WGPlatform {
	public static final int PLATFORM_WEIXIN = 1;
	public static final int PLATFORM_QQ = 2;

	/** What an answer answers. */
	/** What an answer answers. */
	public static final int LOGIN = 1, LOGOUT = 2, REFRESH = 3, MY_INFO = 4, FRIENDS = 5, MESSAGE = 6, SHARE = 7, WAKEUP = 8;
	/** Result codes. */
	public static final int OK = 0, NOT_LOGGED_IN = 1, UNKNOWN_PLATFORM = 2;
	/** The int extra of a launch intent that names the platform which launched the game. */
	public static final String EXTRA_PLATFORM = "platform";

	public static class Ret {
		public int request, platform, code, count, type;
		public String user = "", accessToken = "", refreshToken = "", data = "", ext = "";
	}

	public interface Observer {
		void onNotify(Ret ret);
	}

	private static final String TAG = "WGPlatform";
	private static Activity activity;
	private static Observer observer;
	private static int platform = 0;
	private static String user = "", accessToken = "", refreshToken = "";
	private static JSONArray friends = new JSONArray();

	public static void Initialized(Activity act, Observer obs) {
		activity = act;
		observer = obs;
	}

	/** An answer for the user logged in, refused when there is none. */
	private static Ret answer(int request) {
		Ret ret = new Ret();
		ret.request = request;
		ret.platform = platform;
		ret.code = platform == 0 ? NOT_LOGGED_IN : OK;
		ret.user = user;
		return ret;
	}

	private static String json(String... parts) {
		return new JSONArray(Arrays.asList(parts)).toString();
	}

	public static void WGLogin(int asked) {
		if (asked != PLATFORM_WEIXIN && asked != PLATFORM_QQ) {
			Ret ret = new Ret();
			ret.request = LOGIN;
			ret.platform = asked;
			ret.code = UNKNOWN_PLATFORM;
			observer.onNotify(ret);
			return;
		}
		platform = asked;
		user = UUID.randomUUID().toString();
		accessToken = UUID.randomUUID().toString();
		refreshToken = UUID.randomUUID().toString();
		Ret ret = answer(LOGIN);
		ret.accessToken = accessToken;
		ret.refreshToken = refreshToken;
		observer.onNotify(ret);
	}

	public static void WGLogout() {
		Ret ret = answer(LOGOUT);
		platform = 0;
		user = accessToken = refreshToken = "";
		observer.onNotify(ret);
	}

	public static void WGRefreshToken() {
		Ret ret = answer(REFRESH);
		if (ret.code == OK) {
			accessToken = UUID.randomUUID().toString();
			ret.accessToken = accessToken;
			ret.refreshToken = refreshToken;
		}
		observer.onNotify(ret);
	}

	public static void WGQueryMyInfo() {
		Ret ret = answer(MY_INFO);
		if (ret.code == OK) {
			try {
				ret.data = new JSONObject().put("openid", user).put("platform", platform).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		observer.onNotify(ret);
	}

	public static void WGQueryGameFriendsInfo() {
		Ret ret = answer(FRIENDS);
		if (ret.code == OK) {
			ret.count = friends.length();
			ret.data = friends.toString();
		}
		observer.onNotify(ret);
	}

	/** Only a test calls this. */
	public static void addFriend(String openId, String nickName) throws JSONException {
		friends.put(new JSONObject().put("openid", openId).put("nickName", nickName));
	}

	/** A message to friends; ext comes back with the answer. */
	public static void WGSendMessage(String ext, String... parts) {
		Ret ret = answer(MESSAGE);
		ret.ext = ext;
		if (ret.code == OK)
			ret.data = json(parts);
		observer.onNotify(ret);
	}

	/** An invitation or a share of the given type. */
	public static void WGShare(int type, String... parts) {
		Ret ret = answer(SHARE);
		ret.type = type;
		if (ret.code == OK)
			ret.data = json(parts);
		observer.onNotify(ret);
	}

	public static void WGReportEvent(String name, String body) {
		Log.i(TAG, "event " + name + " from " + user + ": " + body);
	}

	public static boolean handleCallback(Intent intent) {
		int from = intent == null ? 0 : intent.getIntExtra(EXTRA_PLATFORM, 0);
		if (from != PLATFORM_WEIXIN && from != PLATFORM_QQ)
			return false;
		Ret ret = answer(WAKEUP);
		ret.platform = from;
		ret.code = OK;
		ret.data = String.valueOf(intent.getData());
		observer.onNotify(ret);
		return true;
	}

	public static void onResume() {
		Log.d(TAG, "resume");
	}

	public static void onPause() {
		Log.d(TAG, "pause");
	}

	public static void onDestory(Activity act) {
		if (act == activity) {
			activity = null;
			observer = null;
		}
	}
}
