/*
 * Shows a splash text in the shared font, then closes on the first touch and reports SPLASH_SCREEN
 * as the result code.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;

public class SplashActivity extends Activity implements Constants {

	private TextView		mTextView;
	private Typeface		mTypeface;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash);

		mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");

		mTextView = (TextView) findViewById(R.id.textViewSplash);
		mTextView.setTypeface(mTypeface);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-zero result sends the caller down its result-code branch for SPLASH_SCREEN.
		setResult(SPLASH_SCREEN);
		finish();
		// Returning true consumes the touch so it goes no further.
		return true;
	}
}
