/*
 * Checks Util against a launched game. It covers the file and folder helpers on the cache folder,
 * asset copying, and device facts read from services whose Robolectric shadows are first set to
 * known values. It also covers package and content lookups.
 */
package com.cynovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.cynovia.bubble.bubblebird;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class UtilTest extends GameCase {

	/**
	 * sourceDir is set because GetApkPath reads it from the installed package.
	 */
	private static void install(bubblebird game, String pkg, String sourceDir) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = sourceDir;
		shadowOf(game.getPackageManager()).installPackage(info);
	}

	@Test
	public void filesFoldersAndAssets() throws Exception {
		bubblebird game = launch();
		File dir = new File(game.getCacheDir(), "a/b");
		assertTrue(Util.CreateDir(dir.getPath()));
		// Making a folder that already exists still returns true.
		assertTrue(Util.CreateDir(dir.getPath()));
		File plain = new File(dir, "plain");
		assertTrue(plain.createNewFile());
		// It must return false when a parent is a plain file.
		assertFalse(Util.CreateDir(new File(plain, "c").getPath()));

		File saved = new File(dir, "save.txt");
		assertTrue(Util.saveFile(saved.getPath(), "score=10"));
		assertEquals("score=10", new String(Files.readAllBytes(saved.toPath())));
		assertEquals("score=10", Util.loadFile(saved.getPath()));
		// A missing file loads as null.
		assertNull(Util.loadFile(new File(dir, "none").getPath()));
		assertFalse(Util.saveFile(new File(plain, "x").getPath(), "x"));

		File copy = new File(dir, "copy.txt");
		assertTrue(Util.MoveFileFromAsset("sample.txt", copy.getPath()));
		assertEquals("hello asset\n", new String(Files.readAllBytes(copy.toPath())));
		// A missing asset returns false.
		assertFalse(Util.MoveFileFromAsset("missing.txt", copy.getPath()));
	}

	@Test
	public void sameSizedFileIsNotCopiedAgain() throws Exception {
		launch();
		// The file already holds hello world\n, 12 bytes like hello asset\n. The call must still
		// return true yet leave it unchanged.
		File copy = File.createTempFile("copy", ".txt");
		FileOutputStream out = new FileOutputStream(copy);
		out.write("hello world\n".getBytes());
		out.close();
		assertTrue(Util.MoveFileFromAsset("sample.txt", copy.getPath()));
		assertEquals("hello world\n", new String(Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void deviceFacts() throws Exception {
		bubblebird game = launch();
		assertFalse(Util.IsRooting());
		assertEquals("Kitty Pong", Util.getApplicationName(game));

		// 25 available blocks of 4096 bytes give 102400.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 25);
		assertEquals(25L * 4096, Util.GetAvaliveSpace());

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 3000000;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// 3000000 available bytes are expected as 2.
		assertEquals(2, Util.getAvailMemory(game));
		assertTrue(Util.getmemoryTotalKb() > 0);

		Util.Vibrate();
		assertEquals(100, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// The permission is granted before the device id is set and read.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		assertEquals("860000000000001", Util.GetDeviceId());
	}

	@Test
	public void installedPackagesAndPaths() {
		bubblebird game = launch();
		// GetApkPath is null until that package is installed, then gives its sourceDir.
		assertNull(Util.GetApkPath());
		assertFalse(Util.isInstalledApplication(game, "com.cynovia.facepang"));
		install(game, "com.cynovia.facepang", "/data/app/facepang.apk");
		assertEquals("/data/app/facepang.apk", Util.GetApkPath());
		assertTrue(Util.isInstalledApplication(game, "com.cynovia.facepang"));

		Uri image = Uri.parse("content://com.example.gallery/images/7");
		// The cursor answers only the DATA column, so the path must come from that column's first
		// row.
		shadowOf(game.getContentResolver()).setCursor(image, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				assertEquals(MediaStore.Images.Media.DATA, column);
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return "/sdcard/DCIM/7.jpg";
			}
		});
		assertEquals("/sdcard/DCIM/7.jpg", Util.getRealPathFromURI(image));
	}
}
