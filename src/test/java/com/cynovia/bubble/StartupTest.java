/*
 * Checks what launching bubblebird does with storage and the native game. It covers where
 * STORAGE_PATH points, which folders are made and what onInit2 reports. It also checks that a
 * second activity skips the setup, that pause and resume toggle sleep mode, and that createSubDir
 * records each storage state in mError.
 */
package com.cynovia.bubble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Build;
import android.os.Environment;

import com.cynovia.GameCase;
import com.cynovia.Util;
import com.cynovia.game.NativeGame;
import com.tencent.kittypong.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

public class StartupTest extends GameCase {

	private static final File external() {
		return Environment.getExternalStorageDirectory();
	}

	@Test
	public void startMakesTheFoldersOnExternalStorageAndInitsTheGame() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		bubblebird game = launch();

		// With storage mounted, the root is the external folder plus /everypong_wechat/, trailing
		// slash included.
		String root = external() + "/everypong_wechat/";
		assertEquals(root, bubblebird.STORAGE_PATH);
		for (String dir : new String[]{"_localizing_chn", "temp", "sound_cn"})
			assertTrue(dir, new File(root, dir).isDirectory());
		// Item two is the storage error, null when the folders were made. The last two items are
		// total memory and the device model.
		assertArrayEquals(new Object[]{"onInit2", root, null, "1.0", 4, "cn", Util.getmemoryTotalKb(), Build.MODEL},
				awaitCall("onInit2"));
		assertSame(game, bubblebird.getInstance());
	}

	@Test
	public void startUsesInternalFilesWhenStorageIsNotMounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		bubblebird game = launch();
		// Unmounted storage moves the root under the app's files folder.
		assertEquals(game.getFilesDir() + "/everypong_wechat/", bubblebird.STORAGE_PATH);
		assertTrue(new File(bubblebird.STORAGE_PATH, "sound_cn").isDirectory());
	}

	@Test
	public void foldersThatCannotBeMadeGiveTheGameTheError() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file where the root folder belongs stops the folders from being made. onInit2
		// then carries storage_error_4.
		assertTrue(new File(external(), "everypong_wechat").createNewFile());
		bubblebird game = launch();
		assertEquals(game.getString(R.string.storage_error_4), awaitCall("onInit2")[2]);
	}

	@Test
	public void aSecondActivitySkipsTheSetupUntilTheFirstIsDestroyed() throws Exception {
		// While first is alive, a second launch leaves first as the instance and onInit2 comes
		// once. recreate destroys first, and its replacement runs the setup a second time.
		ActivityController<bubblebird> first = Robolectric.buildActivity(bubblebird.class).setup();
		launch();
		assertSame(first.get(), bubblebird.getInstance());
		assertEquals(1, inits());
		first.recreate();
		assertSame(first.get(), bubblebird.getInstance());
		assertEquals(2, inits());
	}

	private static int inits() {
		int inits = 0;
		for (Object[] call : NativeGame.calls)
			inits += call[0].equals("onInit2") ? 1 : 0;
		return inits;
	}

	@Test
	public void pauseAndResumeSetSleepMode() {
		ActivityController<bubblebird> controller = Robolectric.buildActivity(bubblebird.class).setup();
		assertFalse(bubblebird.IsSleepMode());
		controller.pause();
		assertTrue(bubblebird.IsSleepMode());
		controller.resume();
		assertFalse(bubblebird.IsSleepMode());
	}

	@Test
	public void createSubDirMakesTheFolderOrRecordsTheStorageError() throws Exception {
		bubblebird game = launch();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The state is set after launch, since createSubDir reads it anew on each call.
		assertTrue(com.cynovia.kakao.Natives.createSubDir("save/slot1"));
		assertTrue(new File(external(), "everypong_wechat/save/slot1").isDirectory());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		// Shared storage with 0 available blocks must give storage_error_2.
		ShadowStatFs.registerStats(external(), 100, 100, 0);
		assertFalse(game.createSubDir("x"));
		assertEquals(game.getString(R.string.storage_error_2), get(game, "mError"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(game.createSubDir("x"));
		// storage_error_3 is followed by the state itself, here unmounted.
		assertEquals(game.getString(R.string.storage_error_3) + "unmounted", get(game, "mError"));

		// A null state throws NullPointerException, but only after mError has been set to
		// storage_error_1.
		ShadowEnvironment.setExternalStorageState(null);
		try {
			game.createSubDir("x");
			fail();
		} catch (NullPointerException e) {
			assertEquals(game.getString(R.string.storage_error_1), get(game, "mError"));
		}
	}
}
