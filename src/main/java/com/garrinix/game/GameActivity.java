package com.garrinix.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;

import com.garrinix.Constants;

/**
 * Main class for initiating the game
 *
 */
public class GameActivity extends Activity implements Constants {

	/** Surface the game is shown on */
	private GameSurface mView;
	/** Current screen view */
	private int mCurrentScreen;
	/** Previous screen view */
	private int mPreviousScreen;
	/** Do we trace the debug? */
	private boolean mDebugTrace = false;
	
	/** 
	 * Called on initial creation of the activity.<br>
	 * Reads the level and mode from the intent and sets up the GameSurface view.
	 * 
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // level to use is stored in the intent
        int level = this.getIntent().getIntExtra("level", 1);
        int mode = this.getIntent().getIntExtra("mode", CLASSIC_MODE);
        mView = new GameSurface(this.getApplicationContext(), this, level, mode);
        mView.setFocusable(true);
        setContentView(mView);
        mPreviousScreen = MAIN_MENU_SCREEN;
        // Tracing is off by default. When on, it runs from onCreate until onDestroy stops it.
        if (mDebugTrace) {
        	// start method tracing
            Debug.startMethodTracing("am2");
        }
	}
	
	/**
	 * Called when the view changes screens
	 * 
	 * @param destScreen the destination screen to switch to
	 */
	public void switchView(int destScreen) {
		// The previous screen becomes the one being left, which is 0 until a switch has happened.
		mPreviousScreen = mCurrentScreen;
		mCurrentScreen = destScreen;
		switch (destScreen) {
			case MAIN_MENU_SCREEN:
				// report the game as finished and close
				setResult(GAME_OVER);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Callback for when the activity returns.
	 * 
	 * @param requestCode code that was sent to indicate which callback is responding
	 * @param resultCode what was the result, was it RESULT_OK or RESULT_CANCELED?
	 * @param data data returned from the intent call
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Back key switches to the previous screen; all keys are consumed.
	 * 
	 * @see Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switchView(mPreviousScreen);
		}
		// Returning true for every key keeps all presses, back included, from the activity's
		// default handling.
		return true;
	}
	
	/**
	 * Called when the application has been stopped, unregisters the view's listener.
	 * 
	 * @see Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mView != null) {
			// The listener is dropped while stopped and registered again in onResume, so the two
			// must stay paired.
			mView.unregisterListener();
		}
	}
	
	/**
	 * Called when application starts.
	 * @see Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Called when the application is paused, we put the game into a paused state.
	 * 
	 * @see Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// There is no null check here because mView is set in onCreate, which runs before any
		// pause.
		mView.pause(true);
	}
	
	/**
	 * Called when the application is resumed, registers the view's listener again.
	 * 
	 * @see Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.registerListener();
		}
	}
	
	/**
	 * Called before the application is destroyed.
	 * 
	 * @see Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop method tracing that the activity started during onCreate()
		if (mDebugTrace) {
			Debug.stopMethodTracing();
		}
	}
	
	/**
	 * Notifies Activity that there's a change in configuration 
	 * (flip to landscape/portrait).
	 * 
	 * @see Activity#onConfigurationChanged(Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mView.pause(false);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * For quickly logging to the developer console
	 * 
	 * @param msg string to be printed to the console
	 */
	public static void println(String msg) {
		Log.d(LOG_TAG, msg);
	}

}
