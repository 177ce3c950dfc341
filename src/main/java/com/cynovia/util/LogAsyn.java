package com.cynovia.util;

import android.os.AsyncTask;

import com.cynovia.Debug;

import java.io.IOException;

/**
 * POSTs the log packet to the url in the background and logs the answer or the failure. The
 * arguments given to execute are not used.
 */
public class LogAsyn extends AsyncTask<String, Void, Void> {

	private final String mUrl;
	private final String mPacket;

	public LogAsyn(String url, String packet) {
		mUrl = url;
		mPacket = packet;
	}

	@Override
	protected Void doInBackground(String... params) {
		StringBuilder answer = new StringBuilder();
		try {
			// The answer is only logged; the game is never called back.
			int code = HttpPacketAsyn.post(mUrl, mPacket, answer);
			// The status code and answer are logged, errors included, since post throws only on
			// I/O failure.
			Debug.print("sendLog " + mUrl + " : " + code + " " + answer);
		} catch (IOException e) {
			Debug.error("sendLog " + mUrl + " : " + e.getMessage());
		}
		return null;
	}
}
