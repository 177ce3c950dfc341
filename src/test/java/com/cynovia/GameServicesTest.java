/*
 * Checks the game's packet, log, loading-screen and protection services through Natives. Packets
 * and logs go to a local HttpServer that serve starts, and stopServer closes it after each test.
 * The loading overlay is read back from the launched activity. The protection module must certify
 * users consistently and report an altered app.
 */
package com.cynovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynovia.bubble.bubblebird;
import com.cynovia.kakao.Natives;
import com.cynovia.util.LoadingLayout;
import com.sun.net.httpserver.HttpServer;

import nmss.app.NmssMid;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GameServicesTest extends GameCase {

	private HttpServer server;
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	/** A server on 127.0.0.1 that answers 201 with the body it got, and keeps the body. */
	private String serve() throws Exception {
		// Port 0 takes any free port, which the returned url then carries.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// Records the method and body, e.g. POST level=3, for logsArePosted to read.
			received.add(exchange.getRequestMethod() + " " + body);
			byte[] answer = ("got " + body).getBytes("UTF-8");
			exchange.sendResponseHeaders(201, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/packet";
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	@Test
	public void packetsReachTheGameAndARefusedConnectionGivesMinusOne() throws Exception {
		launch();
		String url = serve();
		Natives.sendPacket(url, "score=10");
		// The game gets the server's 201, the url it asked, and the echoed body got score=10.
		assertArrayEquals(new Object[]{"onRecvPacket", 201, url, "got score=10"}, awaitCall("onRecvPacket"));

		// With the server stopped the connection fails, so the game must get -1 and an empty body.
		server.stop(0);
		Natives.sendPacket(url, "score=11");
		Object[] refused = null;
		// awaitCall returns the first 201 answer at once, because it stays the last onRecvPacket
		// until the second arrives. The loop therefore keeps asking until another code appears.
		for (int i = 0; i < 1000 && (refused = awaitCall("onRecvPacket"))[1].equals(201); i++)
			Thread.sleep(10);
		assertArrayEquals(new Object[]{"onRecvPacket", -1, url, ""}, refused);
	}

	@Test
	public void logsArePosted() throws Exception {
		launch();
		Natives.sendLog(serve(), "level=3");
		idle();
		// LogAsyn tells the game nothing, so the body is awaited on the server side for up to 10
		// s.
		assertEquals("POST level=3", received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void loadingShowsThePanelAndIndicatorScaledToTheScreen() throws Exception {
		bubblebird game = launch();
		// Design size 400×300 on an 800×600 screen doubles everything. The panel 100,50 200×100
		// becomes 200,100 400×200, and the indicator 150,75 20×20 becomes 300,150 40×40.
		Natives.addLoading(100, 50, 200, 100, 150, 75, 20, 20, 400, 300, 800, 600);
		idle();
		LoadingLayout loading = (LoadingLayout) get(game, "mLoadingLayout");
		assertEquals(View.VISIBLE, loading.getVisibility());
		RelativeLayout.LayoutParams panel = (RelativeLayout.LayoutParams) loading.getChildAt(0).getLayoutParams();
		assertArrayEquals(new int[]{200, 100, 400, 200}, new int[]{panel.leftMargin, panel.topMargin, panel.width, panel.height});
		assertTrue(loading.getChildAt(1) instanceof ProgressBar);
		RelativeLayout.LayoutParams turning = (RelativeLayout.LayoutParams) loading.getChildAt(1).getLayoutParams();
		assertArrayEquals(new int[]{300, 150, 40, 40}, new int[]{turning.leftMargin, turning.topMargin, turning.width, turning.height});

		Natives.removeLoading();
		idle();
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void protectionCertifiesTheUserAndReportsAnAlteredApp() throws Exception {
		launch();
		// The same user and second value give the same certificate; changing either one changes
		// it.
		String cert = Natives.startnmss("user1", "r1");
		assertEquals(cert, Natives.startnmss("user1", "r1"));
		assertNotEquals(cert, Natives.startnmss("user2", "r1"));
		assertNotEquals(cert, Natives.startnmss("user1", "r2"));

		Natives.DetectAppFalsification();
		assertNull(lastCall("onCallbackNmss"));
		try {
			NmssMid.getInstObj().markAltered(true);
			Natives.DetectAppFalsification();
			// After markAltered the game gets DETECT_APK_INTEGRITY with Detect Hack.
			assertArrayEquals(new Object[]{"onCallbackNmss", NmssMid.DETECT_APK_INTEGRITY, "Detect Hack"}, awaitCall("onCallbackNmss"));
			Natives.DetectAppFalsification();
			assertTrue(ShadowLog.getLogsForTag("NMSS").stream().anyMatch(l -> l.msg.contains("apk integrity error")));
		} finally {
			// Reset in finally so later tests see an unaltered app even when an assertion fails.
			NmssMid.getInstObj().markAltered(false);
		}
	}
}
