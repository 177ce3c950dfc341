package com.cynovia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynovia.bubble.bubblebird;
import com.cynovia.bubble.myWebView;
import com.cynovia.game.NativeGame;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each test starts the game anew: the static state that a first start sets up is cleared, as in a
 * new process, and so are the native game's calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {

	/**
	 * Clearing these statics makes the next launch run the first-start setup, as in a new process.
	 */
	@Before
	public void newProcess() throws Exception {
		set(bubblebird.class, "instance", null);
		set(bubblebird.class, "socialinstance", null);
		set(myWebView.class, "nViewState", 0);
		set(myWebView.class, "strwebUrl", null);
		// Calls recorded by earlier tests would otherwise satisfy lastCall.
		NativeGame.calls.clear();
	}

	protected static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// The null target means only static fields can be set this way.
		field.set(null, value);
	}

	protected static Object get(Object owner, String name) throws Exception {
		// Only fields declared on the object's own class are found, not those of a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	protected static bubblebird launch() {
		return Robolectric.buildActivity(bubblebird.class).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last call of that name that the game got, its name first, or null. */
	protected static Object[] lastCall(String name) {
		// Runs tasks posted to the main thread first, so callbacks they make are in the list.
		idle();
		// Background threads add to the list, so it is read under its lock.
		synchronized (NativeGame.calls) {
			for (int c = NativeGame.calls.size() - 1; c >= 0; c--) {
				if (NativeGame.calls.get(c)[0].equals(name))
					return NativeGame.calls.get(c);
			}
		}
		return null;
	}

	/** As lastCall, waiting up to 10 s for a call to come from the background. */
	protected static Object[] awaitCall(String name) throws InterruptedException {
		Object[] call = lastCall(name);
		// 1000 tries of 10 ms make the 10 s limit.
		for (int i = 0; call == null && i < 1000; i++) {
			Thread.sleep(10);
			call = lastCall(name);
		}
		return call;
	}
}
