/*
 * Runs the main menu: each button shows its pressed drawable and asks switchView to launch the
 * matching activity for a result, and onActivityResult turns those results into the next step. On
 * a first start, with no user in the database, the splash screen opens. Its return, finished or
 * cancelled, leads to the user screen while no user exists. The difficulty and resume screens
 * return a mode, or a level and a mode, which startGame forwards to GameActivity as intent extras.
 * onStart resets the button art that clicks leave pressed.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.garrinix.Constants;
import com.garrinix.R;
import com.garrinix.database.Database;
import com.garrinix.game.GameActivity;

public class MainMenuActivity extends Activity implements Constants {

	private Database 		mDatabase;
	private Button			mButtonNewGame;
	private Button			mButtonResumeGame;
	private Button			mButtonHighScores;
	private Button			mButtonOptions;
	private Button			mButtonHelp;
	private Button			mButtonFullVersion;
	private Typeface		mTypeface;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.mainmenu);
	    
	    // The database must exist and have its tables before getNumUsers is called below;
	    // setupView only wires views and does not use it.
	    initDatabase();
	    setupView();
	    
	    // if its the first time we run the app, start the splash activity
	    if (mDatabase.getNumUsers() < 1) {
	    	// Its result leads to either MAIN_MENU_SCREEN or the name screen, depending on
	    	// whether a user exists.
	    	switchView(SPLASH_SCREEN);
	    }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// be sure no button is down
	    mButtonNewGame.setBackgroundResource(R.drawable.button_up);
	    mButtonResumeGame.setBackgroundResource(R.drawable.button_up);
	    mButtonHighScores.setBackgroundResource(R.drawable.button_up);
	    mButtonOptions.setBackgroundResource(R.drawable.button_up);
	    mButtonHelp.setBackgroundResource(R.drawable.button_up);
	    // The buy button is reset to its own drawable, not button_up.
	    mButtonFullVersion.setBackgroundResource(R.drawable.buy);
	}
	
	
	public void setupView() {
	    mButtonNewGame = (Button) findViewById(R.id.buttonNewGame);
	    mButtonResumeGame = (Button) findViewById(R.id.buttonContinueGame);
	    mButtonHighScores = (Button) findViewById(R.id.mButtonHighScores);
	    mButtonOptions = (Button) findViewById(R.id.mButtonOptions);
	    mButtonHelp = (Button) findViewById(R.id.mButtonHelp);
	    mButtonFullVersion = (Button) findViewById(R.id.buttonFullVersion);

	    mButtonNewGame.setOnClickListener(mClickListener);
	    mButtonResumeGame.setOnClickListener(mClickListener);
	    mButtonHighScores.setOnClickListener(mClickListener);
	    mButtonOptions.setOnClickListener(mClickListener);
	    mButtonHelp.setOnClickListener(mClickListener);
	    mButtonFullVersion.setOnClickListener(mClickListener);
	    
		// Every visible button shares one font loaded from assets. The full-version button is
		// hidden instead, so its click branch cannot be reached from the screen while it stays
		// GONE.
		mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
		mButtonNewGame.setTypeface(mTypeface);
		mButtonResumeGame.setTypeface(mTypeface);
		mButtonHighScores.setTypeface(mTypeface);
		mButtonOptions.setTypeface(mTypeface);
		mButtonHelp.setTypeface(mTypeface);
		mButtonFullVersion.setVisibility(View.GONE);
	}
	
	
	public void initDatabase() {
		mDatabase = new Database(getApplicationContext());
		// Runs on every launch of the menu, because onCreate counts users right after this.
		mDatabase.createTables();
	}
	
	
	/**
	 * Maps a screen code to an activity. Any code without a case, such as MAIN_MENU_SCREEN, falls to
	 * default and starts nothing.
	 */
	private void switchView(int newScreen) {

		switch (newScreen) {
		case SPLASH_SCREEN:
			// first time you run the game
			Intent mLaunch = new Intent(this, SplashActivity.class);
			startActivityForResult(mLaunch, SPLASH_SCREEN);
			break;

		case HIGHSCORES_SCREEN:
			mLaunch = new Intent(this, HighScoresTypeActivity.class);
			startActivityForResult(mLaunch, HIGHSCORES_SCREEN);	
			break;
			
		case OPTIONS_SCREEN:
			mLaunch = new Intent(this, OptionsActivity.class);
			startActivityForResult(mLaunch, OPTIONS_SCREEN);
			break;

		case ABOUT_SCREEN:
			mLaunch = new Intent(this, AboutActivity.class);
			startActivityForResult(mLaunch, HIGHSCORES_SCREEN);
			break;
			
		case HELP_SCREEN:
			mLaunch = new Intent(this, HelpActivity.class);
			startActivityForResult(mLaunch, HELP_SCREEN);
			break;
			
		case DIFFICULTY_SCREEN:
			mLaunch = new Intent(this, DifficultyActivity.class);
			startActivityForResult(mLaunch, DIFFICULTY_SCREEN);
			break;

		case RESUME_SCREEN:
			mLaunch = new Intent(this, ResumeActivity.class);
			startActivityForResult(mLaunch, RESUME_SCREEN);
			break;

		case USER_SCREEN:
			mLaunch = new Intent(this, UserActivity.class);
			startActivityForResult(mLaunch, USER_SCREEN);
			break;

		case BUY_FULL_VERSION:
            // Opens a store search through ACTION_VIEW. Its request code has no case in
            // onActivityResult, so its return starts nothing.
            String uri = "market://search?q=com.garrinix";
			mLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivityForResult(mLaunch, BUY_FULL_VERSION);
			break;

		default:
			break;
		}
	}
	

	/**
	 * The mode is sent as an extra. The request code 0 has no case in onActivityResult, so the
	 * game's return starts nothing.
	 */
	public void startGame(int mode) {
		Intent mLaunch = new Intent(this, GameActivity.class);
		mLaunch.putExtra("mode", mode);
		startActivityForResult(mLaunch, 0);
	}

	public void startGame(int startLevel, int mode) {
		Intent mLaunch = new Intent(this, GameActivity.class);
		mLaunch.putExtra("level", startLevel);
		mLaunch.putExtra("mode", mode);
		startActivityForResult(mLaunch, 0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is 0, so any non-zero code takes this branch, including a mode or a
		// level passed back as the result code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case SPLASH_SCREEN:
				// return from SplashActivity
				if (mDatabase.getNumUsers() > 0) {
					// there is already one user
					switchView(MAIN_MENU_SCREEN);
				} else {
					switchView(USER_SCREEN);
				}
				break;

			case DIFFICULTY_SCREEN:
				// returning from DifficultyActivity
				startGame(resultCode);
				break;

			case RESUME_SCREEN:
				// returning from ResumeActivity
				int resumeLevel = data.getIntExtra("level", 1);
				int resumeMode = data.getIntExtra("mode", CLASSIC_MODE);
				startGame(resumeLevel, resumeMode);
				break;

			default:
				break;
			}
		} else {
			// A cancelled splash, for example closed with the back key, is routed the same way as
			// a finished one, so a first run still reaches the user screen.
			if (requestCode == SPLASH_SCREEN) {
				if (mDatabase.getNumUsers() > 0) {
					switchView(MAIN_MENU_SCREEN);
				} else {
					switchView(USER_SCREEN);
				}
			}				
		}
	}

	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed by returning true. Z opens the user screen, back closes the menu,
		// and all other keys, volume keys included, do nothing.
		if (keyCode == KeyEvent.KEYCODE_Z) {
			switchView(USER_SCREEN);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	

	private View.OnClickListener		mClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Each branch sets the pressed drawable before launching, and onStart puts the normal
			// drawable back when the menu shows again.
			if (v.getId() == R.id.buttonNewGame) {
				mButtonNewGame.setBackgroundResource(R.drawable.button_down);
				switchView(DIFFICULTY_SCREEN);
			} else if (v.getId() == R.id.buttonContinueGame) {
				mButtonResumeGame.setBackgroundResource(R.drawable.button_down);
				switchView(RESUME_SCREEN);
			} else if (v.getId() == R.id.mButtonHighScores) {
				mButtonHighScores.setBackgroundResource(R.drawable.button_down);
				switchView(HIGHSCORES_SCREEN);
			} else if (v.getId() == R.id.mButtonOptions) {
				mButtonOptions.setBackgroundResource(R.drawable.button_down);
				switchView(OPTIONS_SCREEN);
			} else if (v.getId() == R.id.mButtonHelp) {
				mButtonHelp.setBackgroundResource(R.drawable.button_down);
				switchView(HELP_SCREEN);
			} else if (v.getId() == R.id.buttonFullVersion) {
				switchView(BUY_FULL_VERSION);
			}
		}
	};		

}
