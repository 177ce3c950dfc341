/*
 * Sends the game's login, profile, message, share and payment requests to WGPlatform and
 * APPayGameService, and turns their answers into Natives calls. onNotify switches on ret.request.
 * For LOGIN and REFRESH with code OK it first saves the user, both tokens and the platform, so
 * getUserId and hasTockens read what the last good answer left. init must run first, because the
 * preference, payment and installed-app calls all use mActivity.
 */
package com.cynovia.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cynovia.Debug;
import com.cynovia.Util;
import com.cynovia.bubble.bubblebird;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.api.WGPlatform;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The game's bridge to the QQ and WeChat sign-in platform (WGPlatform) and to the payment service.
 * Natives calls it on the main thread; each answer comes back through onNotify and goes to the
 * game through the Natives callback of the same name. The login is saved in SharedPreferences
 * named C.PREF_KEY, so it lasts across starts.
 */
public class WXManager implements SocialManager, WGPlatform.Observer {

	public static final int PLATFORM_WX = WGPlatform.PLATFORM_WEIXIN;
	public static final int PLATFORM_QQ = WGPlatform.PLATFORM_QQ;

	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String WX_PACKAGE = "com.tencent.mm";

	/** The share types of invitefriends and sharePhotoTofriends; sharePhoto gives its own. */
	public static final int SHARE_INVITE = 100;
	public static final int SHARE_PHOTO_FRIENDS = 101;

	/**
	 * This is the first WGSendMessage argument. onNotify sends a MESSAGE answer to
	 * onMessageCurPopup only when ret.ext equals MESSAGE_CUR_POPUP; any other ext, null included,
	 * goes to onMessage.
	 */
	private static final String MESSAGE = "message";
	private static final String MESSAGE_CUR_POPUP = "messageCurPopup";

	/**
	 * clearTocken removes only the first three keys, so KEY_PLATFORM outlives a cleared login and
	 * init still starts on the last saved platform.
	 */
	private static final String KEY_USER = "userId";
	private static final String KEY_ACCESS_TOKEN = "accessToken";
	private static final String KEY_REFRESH_TOKEN = "refreshToken";
	private static final String KEY_PLATFORM = "platform";

	private Activity mActivity;
	/**
	 * The platform that login() uses and onPaymentResult reports. init replaces this default with
	 * the saved platform, and setPlatform or login(int) change it without saving anything.
	 */
	private int mPlatform = PLATFORM_WX;
	/**
	 * Empty until a WAKEUP answer sets it to QQ or WX; onNewIntent empties it again.
	 */
	private String mWakePlatform = "";
	/**
	 * Set by unregister and cleared by the first LOGOUT answer that follows, whatever that
	 * answer's code.
	 */
	private boolean mUnregistering = false;

	private SharedPreferences prefs() {
		return mActivity.getSharedPreferences(C.PREF_KEY, Context.MODE_PRIVATE);
	}

	@Override
	public void init(Activity activity) throws Exception {
		mActivity = activity;
		mPlatform = prefs().getInt(KEY_PLATFORM, PLATFORM_WX);
		WGPlatform.Initialized(activity, this);
		APPayGameService.SetGameCallBack((IAPPayGameServiceCallBack) activity);
	}

	@Override
	public void setPlatform(int platform) {
		mPlatform = platform;
	}

	@Override
	public void login() {
		login(mPlatform);
	}

	@Override
	public void login(final int platform) {
		// mPlatform changes before any answer comes back, so a failed login on platform 7 still
		// makes later payments report 7.
		mPlatform = platform;
		WGPlatform.WGLogin(platform);
	}

	@Override
	public String getUserId() {
		return prefs().getString(KEY_USER, "");
	}

	@Override
	public boolean hasTockens() {
		return prefs().getString(KEY_ACCESS_TOKEN, "").length() > 0;
	}

	@Override
	public void clearTocken() {
		prefs().edit().remove(KEY_USER).remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).apply();
	}

	private void saveTockens(WGPlatform.Ret ret) {
		// Storing ret.platform makes the platform of the last good login or refresh the one the
		// next init starts with.
		prefs().edit().putString(KEY_USER, ret.user).putString(KEY_ACCESS_TOKEN, ret.accessToken)
				.putString(KEY_REFRESH_TOKEN, ret.refreshToken).putInt(KEY_PLATFORM, ret.platform).apply();
	}

	@Override
	public void updateAccessTokenAndRefreshToken() {
		WGPlatform.WGRefreshToken();
	}

	@Override
	public void localUser() {
		WGPlatform.WGQueryMyInfo();
	}

	@Override
	public void friends() {
		WGPlatform.WGQueryGameFriendsInfo();
	}

	@Override
	public void logout() {
		WGPlatform.WGLogout();
	}

	@Override
	public void unregister() {
		// The flag must be set before WGLogout so that its LOGOUT answer takes the unregister path
		// in onNotify.
		mUnregistering = true;
		WGPlatform.WGLogout();
	}

	@Override
	public void message(String topic, String message) {
		WGPlatform.WGSendMessage(MESSAGE, topic, message);
	}

	@Override
	public void messageCurPopup(final String topic, final String message) {
		WGPlatform.WGSendMessage(MESSAGE_CUR_POPUP, topic, message);
	}

	@Override
	public void invitefriends(String topic, String imgUrl, String retUrl) {
		WGPlatform.WGShare(SHARE_INVITE, topic, imgUrl, retUrl);
	}

	@Override
	public void sharePhoto(String imgPath, int code) {
		WGPlatform.WGShare(code, imgPath);
	}

	@Override
	public void sharePhotoTofriends(String parm1, String parm2, String parm3) {
		WGPlatform.WGShare(SHARE_PHOTO_FRIENDS, parm1, parm2, parm3);
	}

	@Override
	public void onNotify(WGPlatform.Ret ret) {
		switch (ret.request) {
		case WGPlatform.LOGIN:
			// Tokens are saved only on OK, but the game hears of every login answer, failed ones
			// included.
			if (ret.code == WGPlatform.OK)
				saveTockens(ret);
			Natives.onLogin(ret.platform, ret.code, ret.request, ret.user);
			break;
		case WGPlatform.LOGOUT:
			if (mUnregistering) {
				// The flag is reset first so a later plain logout reports onLogout. The saved
				// login is then cleared and push unregistered before the game is told; this
				// callback passes the code before the platform.
				mUnregistering = false;
				clearTocken();
				XGPushManager.unregisterPush(mActivity);
				Natives.onUnregister(ret.code, ret.platform, ret.request, ret.user);
			} else {
				Natives.onLogout(ret.platform, ret.code, ret.request, ret.user);
			}
			break;
		case WGPlatform.REFRESH:
			if (ret.code == WGPlatform.OK)
				saveTockens(ret);
			// On OK, ret.accessToken is the token just saved; the game gets it where other
			// callbacks pass a user.
			Natives.onUpdateAccessTokenAndRefreshToken(ret.code, ret.platform, ret.request, ret.accessToken);
			break;
		case WGPlatform.MY_INFO:
			Natives.onLocalUser(ret.platform, ret.code, ret.request, ret.data);
			break;
		case WGPlatform.FRIENDS:
			Natives.onFriends(ret.platform, ret.code, ret.count, ret.data);
			break;
		case WGPlatform.MESSAGE:
			if (MESSAGE_CUR_POPUP.equals(ret.ext))
				Natives.onMessageCurPopup(ret.platform, ret.code, ret.request, ret.data);
			else
				Natives.onMessage(ret.platform, ret.code, ret.request, ret.data);
			break;
		case WGPlatform.SHARE:
			Natives.onShare(ret.platform, ret.code, ret.type, ret.data);
			break;
		case WGPlatform.WAKEUP:
			mWakePlatform = ret.platform == PLATFORM_QQ ? "QQ" : "WX";
			Natives.onCallbackWakeup(ret.code, mWakePlatform);
			break;
		}
	}

	@Override
	public void launchPayment(String parm1, String parm2, String parm3) {
		APPayGameService.LaunchPay(mActivity, parm1, parm2, parm3);
	}

	@Override
	public void onPaymentResult(APPayResponseInfo result) {
		// Reports mPlatform, the last platform asked for, which can differ from the one saved in
		// preferences.
		Natives.onPayment(mPlatform, result.resultCode, result.payState, result.orderId);
	}

	@Override
	public void sendPaymentInfo(float price, String productId) {
		// For example, productId gem_10 with price 6.0f is reported as gem_10:6.0.
		WGPlatform.WGReportEvent("payment", productId + ":" + price);
	}

	@Override
	public void onLoginGameServer() {
		WGPlatform.WGReportEvent("loginGameServer", getUserId());
	}

	/** A new intent: handleCallback, which bubblebird calls next, tells whether a platform woke the game. */
	@Override
	public void onNewIntent(Intent intent) {
		// A plain intent leaves getWakeplatform empty; a later WAKEUP answer sets it again.
		mWakePlatform = "";
	}

	@Override
	public String getWakeplatform() {
		return mWakePlatform;
	}

	@Override
	public boolean isInstalledQQ() {
		return Util.isInstalledApplication(mActivity, QQ_PACKAGE);
	}

	@Override
	public boolean isInstalledWX() {
		return Util.isInstalledApplication(mActivity, WX_PACKAGE);
	}

	@Override
	public void LogFileWrite(String log) {
		try {
			// Opened to append, so each call adds one line; a missing folder makes it throw.
			FileWriter writer = new FileWriter(new File(bubblebird.STORAGE_PATH, "log.txt"), true);
			writer.write(log + "\n");
			writer.close();
		} catch (IOException e) {
			Debug.error("LogFileWrite : " + e.getMessage());
		}
	}

	// bubblebird itself passes pause and resume on to WGPlatform; nothing else here needs them
	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
