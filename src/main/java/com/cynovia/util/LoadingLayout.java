package com.cynovia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The loading screen over the game. It shows nothing and lets touches through until start, which
 * shows the loading panel and a turning progress indicator at places given in the game's design
 * size, scaled to the screen, and takes the touches while it shows. stop hides it again.
 */
public class LoadingLayout extends RelativeLayout {

	private View mPanel;
	private ProgressBar mIndicator;

	public LoadingLayout(Context context) {
		super(context);
		// Hidden until start, so it neither shows nor takes touches.
		setVisibility(View.GONE);

		// no art is given: the panel is a plain dark placeholder
		mPanel = new View(context);
		mPanel.setBackgroundColor(Color.argb(200, 20, 20, 40));
		addView(mPanel);

		mIndicator = new ProgressBar(context);
		mIndicator.setIndeterminate(true);
		addView(mIndicator);
	}

	public void start(Activity activity, int leftX, int topY, int sizeX, int sizeY, int x, int y, int width, int height, int sizeW, int sizeH, int resX, int resY) {
		place(mPanel, leftX, topY, sizeX, sizeY, sizeW, sizeH, resX, resY);
		place(mIndicator, x, y, width, height, sizeW, sizeH, resX, resY);
		// While shown, taps stop here instead of reaching the game below.
		setClickable(true);
		setVisibility(View.VISIBLE);
		// stays over web views added after it
		bringToFront();
	}

	public void stop() {
		// Touches pass through to the game again.
		setClickable(false);
		setVisibility(View.GONE);
	}

	private void place(View view, int x, int y, int width, int height, int sizeW, int sizeH, int resX, int resY) {
		// Design coordinates times screen size over design size, in ints with the multiply first:
		// 400x300 on 800x600 turns 200x100 into 400x200. Results round down, and a design size of
		// 0 throws.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * resX / sizeW, height * resY / sizeH);
		params.leftMargin = x * resX / sizeW;
		params.topMargin = y * resY / sizeH;
		view.setLayoutParams(params);
	}
}
