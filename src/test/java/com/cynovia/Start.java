package com.cynovia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cynovia.bubble.bubblebird;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The program's start, as Android does it (README: mvn -q test -Dtest=Start): the host launches the
 * launcher activity through create, start and resume, with the log shown as logcat shows it, then
 * lists the game's folders. The device has its shared storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// Shows the log on standard output, as logcat would.
		ShadowLog.stream = System.out;
		// a device with its shared storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so the activity started is the one the
		// launcher would start.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(bubblebird.class, launch).setup().get();
		System.out.println("launched " + activity.getComponentName().flattenToShortString());
		System.out.println("STORAGE_PATH " + bubblebird.STORAGE_PATH);
		// listFiles gives null when the path is not a folder, which would throw here.
		for (File folder : new File(bubblebird.STORAGE_PATH).listFiles())
			System.out.println("  made " + folder);
	}
}
