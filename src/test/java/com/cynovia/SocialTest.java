/*
 * Drives WXManager through Natives as the game does and checks each answer the game gets. login is
 * the shared step: it checks the onLogin platform, OK code and LOGIN request, then returns the
 * user. Saved state is read from the preferences named C.PREF_KEY. newProcess followed by launch
 * stands for a restart, since only static fields are reset.
 */
package com.cynovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.cynovia.bubble.bubblebird;
import com.cynovia.kakao.C;
import com.cynovia.kakao.Natives;
import com.cynovia.kakao.WXManager;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.tencent.android.tpush.service.report.ReportItem;
import com.tencent.android.tpush.service.report.ReportManager;
import com.tencent.msdk.api.WGPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SocialTest extends GameCase {

	/** Logs in on the platform and returns the user that the game was told of. */
	private static String login(int platform) throws Exception {
		Natives.login(platform);
		Object[] call = awaitCall("onLogin");
		// Only the first four items are compared, because the user id differs per platform.
		assertArrayEquals(new Object[]{"onLogin", platform, WGPlatform.OK, WGPlatform.LOGIN}, java.util.Arrays.copyOf(call, 4));
		return (String) call[4];
	}

	private static SharedPreferences saved(bubblebird game) {
		return game.getSharedPreferences(C.PREF_KEY, Context.MODE_PRIVATE);
	}

	@Test
	public void loginOnEachPlatformIsSavedAndReadAgainOnANewStart() throws Exception {
		launch();
		String qq = login(WXManager.PLATFORM_QQ);
		assertTrue(Natives.hasTocken());
		assertEquals(qq, bubblebird.getSocialInstance().getUserId());

		// setPlatform only changes the field, so the following login() must be answered on WX.
		bubblebird.getSocialInstance().setPlatform(WXManager.PLATFORM_WX);
		Natives.login();
		assertEquals(WXManager.PLATFORM_WX, awaitCall("onLogin")[1]);
		String wx = (String) awaitCall("onLogin")[4];
		assertNotEquals(qq, wx);

		// Platform 7 is answered with UNKNOWN_PLATFORM and an empty user. Because the code is not
		// OK, nothing is saved and the WX login stays the saved one.
		Natives.login(7);
		assertArrayEquals(new Object[]{"onLogin", 7, WGPlatform.UNKNOWN_PLATFORM, WGPlatform.LOGIN, ""}, awaitCall("onLogin"));

		newProcess();
		launch();
		assertTrue(Natives.hasTocken());
		// After the restart the WX user comes from preferences, not from a new login.
		assertEquals(wx, bubblebird.getSocialInstance().getUserId());
		Natives.clearToken();
		idle();
		assertFalse(Natives.hasTocken());
		assertEquals("", bubblebird.getSocialInstance().getUserId());
	}

	@Test
	public void tokenRefreshLogoutAndUnregister() throws Exception {
		bubblebird game = launch();
		String user = login(WXManager.PLATFORM_WX);
		String token = saved(game).getString("accessToken", "");

		Natives.updateAccessTokenAndRefreshToken();
		Object[] refreshed = awaitCall("onUpdateAccessTokenAndRefreshToken");
		assertEquals(WGPlatform.OK, refreshed[1]);
		// A refresh must give a new token and save it.
		assertNotEquals(token, refreshed[4]);
		assertEquals(refreshed[4], saved(game).getString("accessToken", ""));

		Natives.logout();
		assertArrayEquals(new Object[]{"onLogout", WXManager.PLATFORM_WX, WGPlatform.OK, WGPlatform.LOGOUT, user}, awaitCall("onLogout"));
		Natives.updateAccessTokenAndRefreshToken();
		// After logout a refresh is refused with NOT_LOGGED_IN, although the saved tokens remain.
		assertEquals(WGPlatform.NOT_LOGGED_IN, awaitCall("onUpdateAccessTokenAndRefreshToken")[1]);

		user = login(WXManager.PLATFORM_QQ);
		Natives.unregister();
		// onUnregister passes the code before the platform, unlike onLogin and onLogout.
		assertArrayEquals(new Object[]{"onUnregister", WGPlatform.OK, WXManager.PLATFORM_QQ, WGPlatform.LOGOUT, user}, awaitCall("onUnregister"));
		assertFalse(Natives.hasTocken());
		List<ReportItem> reports = ReportManager.getInstance().getReports();
		ReportItem unregistered = reports.get(reports.size() - 1);
		// Unregistering push must leave a last report of type 2 carrying the package name.
		assertEquals(2, unregistered.type);
		assertEquals(game.getPackageName(), unregistered.msg);
	}

	@Test
	public void profileFriendsMessagesAndShares() throws Exception {
		launch();
		Natives.logout();
		Natives.friends();
		// Item two of onFriends is the code and item three the count.
		assertEquals(WGPlatform.NOT_LOGGED_IN, awaitCall("onFriends")[2]);

		String user = login(WXManager.PLATFORM_WX);
		Natives.localuser();
		Object[] local = awaitCall("onLocalUser");
		assertEquals(WGPlatform.OK, local[2]);
		// The profile data is JSON whose openid is the logged-in user.
		assertEquals(user, new JSONObject((String) local[4]).getString("openid"));

		WGPlatform.addFriend("f1", "Mimi");
		WGPlatform.addFriend("f2", "Nabi");
		Natives.friends();
		Object[] friends = awaitCall("onFriends");
		assertEquals(2, friends[3]);
		// Friends come back in the order added, so the second is Nabi.
		assertEquals("Nabi", new JSONArray((String) friends[4]).getJSONObject(1).getString("nickName"));

		Natives.message("topic", "hello");
		// The message data is a JSON array of the topic and the text.
		assertEquals("[\"topic\",\"hello\"]", awaitCall("onMessage")[4]);
		Natives.messageCurPopup("popup", "hi");
		assertEquals("[\"popup\",\"hi\"]", awaitCall("onMessageCurPopup")[4]);

		Natives.invitefriends("join", "http://localhost/i.png", "http://localhost/r");
		assertEquals(WXManager.SHARE_INVITE, awaitCall("onShare")[3]);
		Natives.sharePhoto("shot.png", 3);
		// The code given to sharePhoto comes back as the share type.
		assertArrayEquals(new Object[]{"onShare", WXManager.PLATFORM_WX, WGPlatform.OK, 3, "[\"shot.png\"]"}, awaitCall("onShare"));
		Natives.sharePhotoTofriends("a", "b", "c");
		assertEquals(WXManager.SHARE_PHOTO_FRIENDS, awaitCall("onShare")[3]);
	}

	@Test
	public void paymentIsAnsweredUnpaidUnlessTheTestPays() throws Exception {
		launch();
		login(WXManager.PLATFORM_QQ);
		Natives.launchPayment("offer", "gem_10", "1");
		Object[] unpaid = awaitCall("onPayment");
		assertEquals(APPayResponseInfo.PAYSTATE_UNPAID, unpaid[3]);
		// The QQ login set mPlatform, so the payment reports QQ.
		assertEquals(WXManager.PLATFORM_QQ, unpaid[1]);
		try {
			APPayGameService.setPaid(true);
			Natives.launchPayment("offer", "gem_10", "1");
			Object[] paid = awaitCall("onPayment");
			assertEquals(APPayResponseInfo.PAYSTATE_PAID, paid[3]);
			// Each payment gets its own order id.
			assertNotEquals(unpaid[4], paid[4]);
		} finally {
			APPayGameService.setPaid(false);
		}
	}

	@Test
	public void wakeUpByAPlatform() throws Exception {
		ActivityController<bubblebird> controller = Robolectric.buildActivity(bubblebird.class).setup();
		assertEquals("", Natives.getWakeplatform());
		// A new intent carrying EXTRA_PLATFORM QQ wakes the game; a plain intent empties the wake
		// platform again.
		controller.newIntent(new Intent().putExtra(WGPlatform.EXTRA_PLATFORM, WGPlatform.PLATFORM_QQ));
		assertArrayEquals(new Object[]{"onCallbackWakeup", WGPlatform.OK, "QQ"}, awaitCall("onCallbackWakeup"));
		assertEquals("QQ", Natives.getWakeplatform());
		controller.newIntent(new Intent());
		assertEquals("", Natives.getWakeplatform());
	}

	@Test
	public void installedPlatformAppsAndTheLogFile() throws Exception {
		bubblebird game = launch();
		assertFalse(Natives.isIntalledQQ());
		PackageInfo qq = new PackageInfo();
		qq.packageName = WXManager.QQ_PACKAGE;
		shadowOf(game.getPackageManager()).installPackage(qq);
		assertTrue(Natives.isIntalledQQ());
		assertFalse(Natives.isIntalledWX());

		bubblebird.getSocialInstance().LogFileWrite("first");
		bubblebird.getSocialInstance().LogFileWrite("second");
		// Each write appends one line to log.txt in STORAGE_PATH.
		assertEquals("first\nsecond\n", new String(Files.readAllBytes(new File(bubblebird.STORAGE_PATH, "log.txt").toPath())));
	}
}
