package com.tencent.qqgamemi;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the platform's floating game assistant, which can't be had here: it only logs when
 * it would be shown or hidden over the activity.
 */
public class Cocos2dxGameJoyAssistant {

	public static void showAssistant(Activity activity) {
		Log.d("GameJoyAssistant", "show over " + activity.getLocalClassName());
	}

	public static void hideAssistant(Activity activity) {
		Log.d("GameJoyAssistant", "hide over " + activity.getLocalClassName());
	}
}
