package com.cynovia.game;

import com.cynovia.kakao.Natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game (libgame), which is not rebuilt here: a Robolectric shadow of
 * Natives, listed in robolectric.properties, that takes the native calls that the Java code makes.
 * Each call is printed with its arguments and kept, in order, as its name followed by them.
 */
@Implements(Natives.class)
public class NativeGame {

	public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

	private static void call(Object... nameAndArgs) {
		System.out.println("native " + Arrays.toString(nameAndArgs));
		calls.add(nameAndArgs);
	}

	@Implementation
	protected static void onInit2(String storeCode, String channelCode, String userCode, int eventId, String userNickname, int classId, String imgUrls) {
		call("onInit2", storeCode, channelCode, userCode, eventId, userNickname, classId, imgUrls);
	}

	@Implementation
	protected static void onLogin(int loginPlatform, int code, int action, String userName) {
		call("onLogin", loginPlatform, code, action, userName);
	}

	@Implementation
	protected static void onLogout(int loginPlatform, int code, int action, String userName) {
		call("onLogout", loginPlatform, code, action, userName);
	}

	@Implementation
	protected static void onUnregister(int result, int unregisterplatform, int unregistercode, String unregistertype) {
		call("onUnregister", result, unregisterplatform, unregistercode, unregistertype);
	}

	@Implementation
	protected static void onLocalUser(int platform, int code, int action, String data) {
		call("onLocalUser", platform, code, action, data);
	}

	@Implementation
	protected static void onFriends(int platform, int code, int listSize, String friendsData) {
		call("onFriends", platform, code, listSize, friendsData);
	}

	@Implementation
	protected static void onMessage(int platform, int code, int action, String ret) {
		call("onMessage", platform, code, action, ret);
	}

	@Implementation
	protected static void onMessageCurPopup(int platform, int code, int action, String ret) {
		call("onMessageCurPopup", platform, code, action, ret);
	}

	@Implementation
	protected static void onRecvPacket(int recvid, String url, String data) {
		call("onRecvPacket", recvid, url, data);
	}

	@Implementation
	protected static void onWebviewPopup() {
		call("onWebviewPopup");
	}

	@Implementation
	protected static void onUpdateAccessTokenAndRefreshToken(int result, int pushEvent1, int pushEvent2, String text) {
		call("onUpdateAccessTokenAndRefreshToken", result, pushEvent1, pushEvent2, text);
	}

	@Implementation
	protected static void onShare(int share_platform, int result, int share_type, String share_result) {
		call("onShare", share_platform, result, share_type, share_result);
	}

	@Implementation
	protected static void onCallbackWakeup(int requestCode, String ret) {
		call("onCallbackWakeup", requestCode, ret);
	}

	@Implementation
	protected static void onCallbackNmss(int resultCode, String msg) {
		call("onCallbackNmss", resultCode, msg);
	}

	@Implementation
	protected static void onPayment(int marketid, int resultCode, int purchaseCode, String orderId) {
		call("onPayment", marketid, resultCode, purchaseCode, orderId);
	}
}
