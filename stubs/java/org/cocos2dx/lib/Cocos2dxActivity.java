package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. The engine's GL view is
 * a plain placeholder view, and since there is no GL thread, runOnGLThread posts the task to the
 * main thread.
 */
public class Cocos2dxActivity extends Activity {

	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View glView = new View(this);
		glView.setBackgroundColor(Color.rgb(0, 64, 96));
		setContentView(glView);
	}

	public void runOnGLThread(Runnable runnable) {
		// The engine queues this on its GL render thread instead.
		mGLHandler.post(runnable);
	}
}
