package nmss.app;

import android.app.Activity;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the NMSS app protection service, which can't be had here. It holds no integrity
 * data, so it finds the app altered only after a test's own call to markAltered.
 */
public class NmssMid {

	public interface DetectCallBack {
		void onDetectNotify(int resultCode, String strExtraInfo);
	}

	/** The code that a detection of an altered apk reports. */
	public static final int DETECT_APK_INTEGRITY = 1;

	private static final String TAG = "NMSS";
	private static final NmssMid instance = new NmssMid();

	private DetectCallBack callBack;
	private String userId;
	private boolean altered = false;
	private String lastDetection = null;

	public static NmssMid getInstObj() {
		return instance;
	}

	public void Load() {
		Log.d(TAG, "loaded");
	}

	public void onResume() {
		Log.d(TAG, "resumed");
	}

	public void onPause() {
		Log.d(TAG, "paused");
	}

	public void init(Activity activity, DetectCallBack callBack, String userId) {
		this.callBack = callBack;
		this.userId = userId;
	}

	/** A hex SHA-256 of the user given to init and the value passed. */
	public String getCertValue(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((userId + ":" + value).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Only a test calls this, to play an altered apk. */
	public void markAltered(boolean altered) {
		this.altered = altered;
	}

	public void detectApkIntgError() {
		if (altered && callBack != null) {
			lastDetection = "apk integrity error, user " + userId;
			callBack.onDetectNotify(DETECT_APK_INTEGRITY, lastDetection);
		}
	}

	public void sendLogApkIntgError() {
		Log.i(TAG, "last detection: " + (lastDetection == null ? "none" : lastDetection));
	}
}
