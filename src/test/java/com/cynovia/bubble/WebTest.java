/*
 * Checks the game's web and device features through the static Natives calls and
 * bubblebird.openUrl, with each test starting the game through launch(). Natives calls that change
 * views or start activities are followed by idle() before anything is checked, and started intents
 * are read in order from the activity's shadow. The helpers find the overlay WebView as child 0 of
 * the first AbsoluteLayout under the content frame and read the URL it last loaded. Other tests
 * cover leaving the app through VIEW, market and launcher intents, emulator and Wi-Fi detection,
 * and the back key. The last two check that an overlay is rebuilt after the activity is recreated
 * or the game's static instance is cleared.
 */
package com.cynovia.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.cynovia.GameCase;
import com.cynovia.WebActivity;
import com.cynovia.kakao.Natives;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

public class WebTest extends GameCase {

	/**
	 * The activity's root content frame, looked up again on each call; webView searches its direct
	 * children.
	 */
	private static ViewGroup content(Activity activity) {
		return activity.findViewById(android.R.id.content);
	}

	/** The web view that the game shows over its content, or null. */
	private static WebView webView(bubblebird game) {
		// Only the first AbsoluteLayout child counts, and its child 0 is cast to WebView, so any
		// other view there throws. Returning null lets a test check that the overlay was removed.
		for (int i = 0; i < content(game).getChildCount(); i++) {
			if (content(game).getChildAt(i) instanceof AbsoluteLayout)
				return (WebView) ((ViewGroup) content(game).getChildAt(i)).getChildAt(0);
		}
		return null;
	}

	/**
	 * Robolectric's shadow records the URL of the last loadUrl call; a view that is not a WebView
	 * makes the cast throw.
	 */
	private static String loaded(View view) {
		return shadowOf((WebView) view).getLastLoadedUrl();
	}

	/**
	 * Registers the activity pkg + ".Main" with a MAIN/LAUNCHER filter in Robolectric's package
	 * manager, so launcher queries for the package find it; "com.other.game" gives
	 * "com.other.game.Main", the class checked when the app is started.
	 */
	private static void installLaunchable(bubblebird game, String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(game.getPackageManager());
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	@Test
	public void openUrlShowsThePageInWebActivityAndNativesOpenUrlAViewIntent() {
		bubblebird game = launch();
		game.openUrl("http://localhost/notice");
		// getNextStartedActivity removes the intent it returns, so the later call reads only the
		// intent that Natives.openUrl started.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		// Building WebActivity from the recorded intent hands it the same extras, which shows the
		// URL travels in the intent.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
		assertEquals("http://localhost/notice", loaded(content(page).getChildAt(0)));

		Natives.openUrl("http://localhost/event");
		idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/event", view.getDataString());
	}

	@Test
	public void storePagesAndOtherApps() {
		bubblebird game = launch();
		Natives.openMarket();
		idle();
		assertEquals("market://details?id=com.example.kittypongWechat", shadowOf(game).getNextStartedActivity().getDataString());

		// While the package is unknown, excuteApp is expected to open its market page; after
		// installLaunchable it starts the launcher activity instead.
		assertFalse(Natives.isInstalledApp("com.other.game"));
		Natives.excuteApp("com.other.game");
		idle();
		assertEquals("market://details?id=com.other.game", shadowOf(game).getNextStartedActivity().getDataString());

		installLaunchable(game, "com.other.game");
		assertTrue(Natives.isInstalledApp("com.other.game"));
		Natives.excuteApp("com.other.game");
		idle();
		assertEquals("com.other.game.Main", shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// Both lists hold comma-separated names: the test expects true because "other.game" occurs
		// in the installed "com.other.game", and false when no name matches an installed package.
		assertTrue(Natives.isInstallCheatApp("gamehack,other.game"));
		assertFalse(Natives.isInstallCheatApp("gamehack,speeder"));
	}

	@Test
	public void blueStacksAndWifi() {
		bubblebird game = launch();
		// os.version is a JVM-wide property, so the finally block restores it to keep it from
		// leaking into later tests.
		String kernel = System.getProperty("os.version");
		try {
			System.setProperty("os.version", "3.4.0-x86-bluestacks");
			assertTrue(Natives.isBlueStacks());
			System.setProperty("os.version", "5.10.0-android");
			assertFalse(Natives.isBlueStacks());
		} finally {
			System.setProperty("os.version", kernel);
		}

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// Replaces the shadow's Wi-Fi NetworkInfo; isWifi is expected to follow its connected
		// state.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Natives.isWifi());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(Natives.isWifi());
	}

	@Test
	public void webViewsShownHiddenAndRemovedThroughNatives() {
		bubblebird game = launch();
		// The arguments are url, x, y, width and height, and they come back unchanged in the
		// AbsoluteLayout params.
		Natives.showWebView("http://localhost/a", 10, 20, 300, 200);
		idle();
		WebView view = webView(game);
		assertEquals("http://localhost/a", loaded(view));
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		assertEquals(10, place.x);
		assertEquals(20, place.y);
		assertEquals(300, place.width);
		assertEquals(200, place.height);

		// Both calls are queued before a single idle(); the old reference then shows url b, so the
		// same WebView is reused and hidden instead of replaced.
		Natives.showWebView("http://localhost/b", 10, 20, 300, 200);
		Natives.hideWebView();
		idle();
		assertEquals("http://localhost/b", loaded(view));
		assertEquals(View.INVISIBLE, view.getVisibility());
		Natives.visibleView();
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		Natives.invisibleView();
		idle();
		assertEquals(View.INVISIBLE, view.getVisibility());

		// Once the overlay layout is gone, webView finds no AbsoluteLayout and gives null.
		Natives.removeWebView();
		idle();
		assertNull(webView(game));

		Natives.showNoticeView("http://localhost/notice", 0, 0, 100, 100);
		idle();
		assertEquals("http://localhost/notice", loaded(webView(game)));
		// The notice page runs with JavaScript off; turning it into a key-input page must switch
		// JavaScript on and make the view focusable in touch mode.
		assertFalse(webView(game).getSettings().getJavaScriptEnabled());
		// the notice view becomes a key-input page
		Natives.showWebViewKeyInput("http://localhost/form", 0, 0, 100, 100);
		idle();
		assertEquals("http://localhost/form", loaded(webView(game)));
		assertTrue(webView(game).getSettings().getJavaScriptEnabled());
		assertTrue(webView(game).isFocusableInTouchMode());
	}

	@Test
	public void backGoesBackInTheWebViewOrClosesThePopup() throws Exception {
		bubblebird game = launch();
		Natives.showWebViewKeyInput("http://localhost/form", 0, 0, 100, 100);
		idle();
		WebView view = webView(game);
		// the page's content takes the focus; Robolectric's WebView has none of its own
		View page = new View(game);
		page.setFocusableInTouchMode(true);
		view.addView(page);
		page.requestFocus();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// With history, back is consumed by goBack and no onWebviewPopup call is recorded.
		shadowOf(view).setCanGoBack(true);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertNull(lastCall("onWebviewPopup"));

		// Without history, goBack is not called again, so the count stays 1, and the popup call is
		// made instead.
		shadowOf(view).setCanGoBack(false);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertEquals("onWebviewPopup", awaitCall("onWebviewPopup")[0]);
	}

	@Test
	public void aKeyInputPageIsRebuiltAsOneInTheRecreatedActivity() {
		// setup() takes the activity through create, start and resume before the page is shown, so
		// recreate() tears down a live activity.
		ActivityController<bubblebird> controller = Robolectric.buildActivity(bubblebird.class).setup();
		Natives.showWebViewKeyInput("http://localhost/form", 0, 0, 100, 100);
		idle();
		controller.recreate();
		bubblebird game = controller.get();
		// The static instance must point at the new activity, or Natives calls would go to the
		// destroyed one.
		assertSame(game, bubblebird.getInstance());
		assertEquals("http://localhost/form", loaded(webView(game)));
		assertTrue(webView(game).getSettings().getJavaScriptEnabled());
		assertTrue(webView(game).isFocusableInTouchMode());
	}

	@Test
	public void aWebViewShownBeforeIsRebuiltOnResume() throws Exception {
		launch();
		Natives.showWebView("http://localhost/a", 10, 20, 300, 200);
		idle();
		// a new process keeps the web view's static state, but not the view
		set(bubblebird.class, "instance", null);
		// The new launch is expected to rebuild the overlay from the kept state, including the 300
		// px width.
		bubblebird game = launch();
		assertEquals("http://localhost/a", loaded(webView(game)));
		assertEquals(300, webView(game).getLayoutParams().width);
	}
}
