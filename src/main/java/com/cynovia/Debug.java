package com.cynovia;

import android.util.Log;

/**
 * The game's log, under one tag. An alert is logged as an error.
 */
public class Debug
{
	public static final String TAG = "bubblebird";

	static public void error(String msg)
	{
		// String.valueOf logs a null message as "null" rather than passing null on to Log.
		Log.e(TAG, String.valueOf(msg));
	}

	static public void print(String msg)
	{
		Log.d(TAG, String.valueOf(msg));
	}

	static public void alert(String msg)
	{
		Log.e(TAG, "alert: " + msg);
	}
}
