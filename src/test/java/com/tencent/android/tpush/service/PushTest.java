/*
 * Drives the push registration chain through bubblebird, TpnsChannel and the response handlers,
 * and checks the ReportItems collected by ReportManager, the saved config and cache values, and
 * the notifications and broadcasts. Registering sends a reconnect, and a successful first
 * reconnect leads to config and access-point loads, which are reported as types 3, 11 and 6.
 * Status 0 marks success and 1 marks failure, with the error code and message carried along.
 * TpnsChannel's answerNextWith and failNext make only the next request fail. Handlers are also
 * called directly with the shared FIRST request to test each failure report.
 */
package com.tencent.android.tpush.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cynovia.GameCase;
import com.cynovia.bubble.bubblebird;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.common.BroadcastSender;
import com.tencent.android.tpush.horse.DefaultServer;
import com.tencent.android.tpush.service.cache.CacheManager;
import com.tencent.android.tpush.service.channel.ChannelRequest;
import com.tencent.android.tpush.service.channel.TpnsChannel;
import com.tencent.android.tpush.service.channel.exception.ChannelException;
import com.tencent.android.tpush.service.channel.protocol.TpnsPushMsg;
import com.tencent.android.tpush.service.channel.protocol.TpnsReconnectRsp;
import com.tencent.android.tpush.service.config.ConfigManager;
import com.tencent.android.tpush.service.report.ReportItem;
import com.tencent.android.tpush.service.report.ReportManager;
import com.tencent.kittypong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PushTest extends GameCase {

	/**
	 * One request passed to every handler that a test calls directly, so each report built from it
	 * carries the same request fields.
	 */
	private static final ChannelRequest FIRST = new ChannelRequest(true, 1, 5L);

	/** The last n reports, oldest first. */
	private static List<ReportItem> lastReports(int n) {
		// A view on the manager's list that needs at least n reports: with 10 reports and n = 3 it
		// covers indexes 7 to 9.
		List<ReportItem> reports = ReportManager.getInstance().getReports();
		return reports.subList(reports.size() - n, reports.size());
	}

	private static void assertReport(ReportItem report, int type, int status, int code, String msg) {
		assertEquals(type, report.type);
		assertEquals(status, report.status);
		assertEquals(code, report.code);
		assertEquals(msg, report.msg);
	}

	/** The last three reports are the config, the access point list and the reconnect, each a success. */
	private static void assertChainReported() {
		// Type 3 is the config load, 11 is the access-point list and 6 is the reconnect.
		List<ReportItem> chain = lastReports(3);
		assertReport(chain.get(0), 3, 0, 0, "");
		assertReport(chain.get(1), 11, 0, 0, "");
		assertReport(chain.get(2), 6, 0, 0, "");
	}

	/**
	 * Only confVersion is set, and the handler reads it as the server's config version.
	 */
	private static TpnsReconnectRsp reconnectAnswer(long confVersion) {
		TpnsReconnectRsp rsp = new TpnsReconnectRsp();
		rsp.confVersion = confVersion;
		return rsp;
	}

	@Test
	public void startUpRegistrationRunsReconnectConfigAndAccessPoints() {
		// Clears the saved config and access points so that launch() must fill them again, giving
		// version 1, a heartbeat of 300 and two access points.
		ConfigManager.saveConfig(null);
		DefaultServer.updateApList(new ArrayList<String>());
		bubblebird game = launch();

		assertEquals(1, ConfigManager.getConfVersion(game));
		assertEquals("{\"heartbeat\":300}", ConfigManager.getConfig());
		assertEquals(2, DefaultServer.getApList().size());
		// The access-point load time must fall within the last 60000 ms, that is, during this
		// launch.
		assertTrue(System.currentTimeMillis() - CacheManager.getLastLoadIpTime(game) < 60000);
		assertChainReported();
		assertNotNull(CacheManager.getRegisterInfo(game.getPackageName()));
	}

	@Test
	public void aQueuedMessageIsANotificationThatOpensTheGame() {
		bubblebird game = launch();
		// The msgId doubles as the notification id, so the notification is looked up under 41.
		TpnsPushMsg msg = new TpnsPushMsg();
		msg.msgId = 41;
		msg.title = "Gift";
		msg.content = "A gift waits";
		msg.customContent = "{\"key1\":\"gift\"}";
		TpnsChannel.getInstance().queueMessage(msg);
		// The queued message is delivered during this registration, which is why it is queued
		// first.
		game.registerPush();

		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(41);
		assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
		// The icon, the no-clear flag and the vibrate default come from the game's builder
		// settings, not from a plain builder.
		assertTrue((shown.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults & Notification.DEFAULT_VIBRATE);

		// Starting the game with the tap's saved intent makes it read the clicked message, shown
		// as a toast with the title and logged under TPush with the custom content.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		ActivityController<bubblebird> opened = Robolectric.buildActivity(bubblebird.class, tap).setup();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("title=Gift"));
		assertTrue(ShadowLog.getLogsForTag("TPush").stream().anyMatch(l -> l.msg.contains("custom-value:{\"key1\":\"gift\"}")));
		opened.stop();
		// After stop, the same intent must no longer give a clicked message, so a restart does not
		// report it twice.
		assertNull(XGPushManager.onActivityStarted(opened.get()));

		// Reusing the message object with a new id yields a separate notification, 42, with its
		// own custom content.
		msg.msgId = 42;
		msg.customContent = "{\"other\":1}";
		TpnsChannel.getInstance().queueMessage(msg);
		game.registerPush();
		tap = shadowOf(shadowOf(nm).getNotification(42).contentIntent).getSavedIntent();
		Robolectric.buildActivity(bubblebird.class, tap).setup();
		assertTrue(ShadowLog.getLogsForTag("TPush").stream().anyMatch(l -> l.msg.contains("custom-value:{\"other\":1}")));
	}

	@Test
	public void errorCodesAndChannelFailuresAreReportedAsFailures() {
		bubblebird game = launch();
		TpnsChannel.getInstance().answerNextWith(5);
		game.registerPush();
		assertReport(lastReports(1).get(0), 6, 1, 5, "");
		TpnsChannel.getInstance().failNext(new ChannelException(7, "timeout"));
		game.registerPush();
		// A channel exception during reconnect is reported with code -1 and an empty message, not
		// with the exception's 7 and "timeout".
		assertReport(lastReports(1).get(0), 6, 1, -1, "");

		PushService service = PushService.getInstance();
		// Each call adds one failure report in call order: responses carry code 5 and an empty
		// message, while exceptions carry 7 and "timeout".
		new ApListResponseHandler(service).onResponse(null, 5, null, FIRST);
		new ApListResponseHandler(service).onException(null, new ChannelException(7, "timeout"), FIRST);
		new ConfigResponseHandler(service).onResponse(null, 5, null, FIRST);
		new ConfigResponseHandler(service).onException(null, new ChannelException(7, "timeout"), FIRST);
		List<ReportItem> failures = lastReports(4);
		assertReport(failures.get(0), 11, 1, 5, "");
		assertReport(failures.get(1), 11, 1, 7, "timeout");
		assertReport(failures.get(2), 3, 1, 5, "");
		assertReport(failures.get(3), 3, 1, 7, "timeout");
	}

	@Test
	public void aFirstReconnectChecksTheConfigOnlyOutsideTheInterval() {
		bubblebird game = launch();
		ReconnectResponseHandler handler = new ReconnectResponseHandler(PushService.getInstance());
		// Loaded 1 s ago, which is inside the interval, so the reconnect adds only its own success
		// report and leaves the version at 1 and the load time unchanged.
		long loaded = System.currentTimeMillis() - 1000;
		CacheManager.saveLoadIpTime(game, loaded);
		int reports = ReportManager.getInstance().getReports().size();
		handler.onResponse(null, 0, reconnectAnswer(9), FIRST);
		assertEquals(1, ConfigManager.getConfVersion(game));
		assertEquals(loaded, CacheManager.getLastLoadIpTime(game));
		assertEquals(reports + 1, ReportManager.getInstance().getReports().size());
		assertReport(lastReports(1).get(0), 6, 0, 0, "");

		// Age becomes LOAD_CONFIG_INTERVAL + 1000 ms, past the strict > check, so the answer's
		// version 9 is stored and the chain reloads.
		CacheManager.saveLoadIpTime(game, loaded - ConfigManager.LOAD_CONFIG_INTERVAL);
		handler.onResponse(null, 0, reconnectAnswer(9), FIRST);
		assertEquals(9, ConfigManager.getConfVersion(game));
		assertTrue(CacheManager.getLastLoadIpTime(game) > loaded);
		assertChainReported();
	}

	@Test
	public void unregisterCleansUpOrStaysPendingForTheNextReconnect() {
		bubblebird game = launch();
		String pkg = game.getPackageName();
		TpnsChannel.getInstance().answerNextWith(3);
		XGPushManager.unregisterPush(game);
		// Error 3 from the server gives a type 2 failure report with that message and leaves the
		// package pending.
		assertReport(lastReports(1).get(0), 2, 1, 3, "服务器处理失败，返回错误");
		assertTrue(CacheManager.getUnregUninList(game).contains(pkg));
		// The next registration sends the pending package along and removes it from the list.
		game.registerPush();
		assertFalse(CacheManager.getUnregUninList(game).contains(pkg));

		XGPushManager.unregisterPush(game);
		// A successful unregister reports the package name as its message and drops the register
		// info.
		assertReport(lastReports(1).get(0), 2, 0, 0, pkg);
		assertNull(CacheManager.getRegisterInfo(pkg));
		List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
		// The last two broadcasts are checked in order: first a failure with code 6, then
		// ACTION_FEEDBACK with code 0 and success.
		Intent first = sent.get(sent.size() - 2), second = sent.get(sent.size() - 1);
		assertEquals(BroadcastSender.ACTION_FEEDBACK, second.getAction());
		assertEquals(6, first.getIntExtra("code", -1));
		assertFalse(first.getBooleanExtra("success", true));
		assertEquals(0, second.getIntExtra("code", -1));
		assertTrue(second.getBooleanExtra("success", false));
	}
}
