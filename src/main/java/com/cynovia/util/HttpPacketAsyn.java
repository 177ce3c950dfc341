package com.cynovia.util;

import android.os.AsyncTask;

import com.cynovia.Debug;
import com.cynovia.kakao.Natives;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs the body given to execute to the url in the background, and hands the answer to the game
 * on the main thread: Natives.onRecvPacket(the status code, or -1 when the request fails; the url;
 * the body of the answer, or "" when there is none).
 */
public class HttpPacketAsyn extends AsyncTask<String, Void, String> {

	private final String mUrl;
	/**
	 * Stays -1 unless post returns a status code.
	 */
	private int mCode = -1;

	public HttpPacketAsyn(String url) {
		mUrl = url;
	}

	/** POSTs the body and returns the status code; the body of the answer goes into answer. */
	static int post(String url, String body, StringBuilder answer) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			OutputStream out = con.getOutputStream();
			// The body is always sent as UTF-8.
			out.write(body.getBytes("UTF-8"));
			out.close();

			int code = con.getResponseCode();
			// Statuses of 400 and up carry their body on the error stream, which can be null; then
			// answer stays empty.
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// read gives -1 at the end of the stream, which ends the loop.
				while ((n = in.read(buffer)) > 0) {
					data.write(buffer, 0, n);
				}
				in.close();
				// Appended only once the whole body is read, so a failed read leaves answer "".
				answer.append(data.toString("UTF-8"));
			}
			return code;
		} finally {
			// In finally, so the connection is also released when writing or reading throws.
			con.disconnect();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		StringBuilder answer = new StringBuilder();
		try {
			// params[0] is the body, so execute must be given at least one argument.
			mCode = post(mUrl, params[0], answer);
		} catch (IOException e) {
			Debug.error("sendPacket " + mUrl + " : " + e.getMessage());
			// On failure the game gets -1 together with the empty answer.
			mCode = -1;
		}
		return answer.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		Natives.onRecvPacket(mCode, mUrl, result);
	}
}
