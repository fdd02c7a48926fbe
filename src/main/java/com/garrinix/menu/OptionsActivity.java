/*
 * Shows and edits the settings. Sound is read from and written to the database, and vibration is
 * read from and written to the default SharedPreferences under VIBRATION. Two buttons open the
 * name and character screens. setupView checks the radio button that matches each stored value, so
 * mDatabase must be built before it runs. Each radio click stores its setting at once, with no
 * separate save step.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;
import com.garrinix.database.Database;

public class OptionsActivity extends Activity implements Constants {

	private Database			mDatabase;
	private SharedPreferences 	mSharedPreferences;
	private TextView			mHeader;
	private TextView			mTextSound;
	private TextView			mTextVibration;
	private RadioButton			mSoundOn;
	private RadioButton			mSoundOff;
	private RadioButton			mVibrationOn;
	private RadioButton			mVibrationOff;
	private Button 				mButtonChangeCharacter;
	private Button 				mButtonChangeName;
	private Typeface			mTypeface;
	private int					mCharacter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		// This must come before setupView, which reads the sound setting from the database.
		mDatabase = new Database(getApplicationContext());
		
		setupView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// be sure no button is down
	    mButtonChangeCharacter.setBackgroundResource(R.drawable.button_up);
	    mButtonChangeName.setBackgroundResource(R.drawable.button_up);
	}
	
	
	public void setupView() {
		mSoundOn = (RadioButton) findViewById(R.id.mSoundOn);
		mSoundOff = (RadioButton) findViewById(R.id.mSoundOff);
		
		mVibrationOn = (RadioButton) findViewById(R.id.mVibrationOn);
		mVibrationOff = (RadioButton) findViewById(R.id.mVibrationOff);

		mButtonChangeCharacter = (Button) findViewById(R.id.buttonChangeCharacter);
		mButtonChangeName = (Button) findViewById(R.id.buttonChangeName);

		mSoundOn.setOnClickListener(mClickListener);
		mSoundOff.setOnClickListener(mClickListener);
		mVibrationOn.setOnClickListener(mClickListener);
		mVibrationOff.setOnClickListener(mClickListener);
		mButtonChangeCharacter.setOnClickListener(mClickListener);
		mButtonChangeName.setOnClickListener(mClickListener);
		
		// get all options
		if (mDatabase.getSound()) {
			mSoundOn.setChecked(true);
		} else {
			mSoundOff.setChecked(true);
		}

		if (getVibration()) {
			mVibrationOn.setChecked(true);
		} else {
			mVibrationOff.setChecked(true);
		}

		mHeader = (TextView) findViewById(R.id.optionsHeader);
		mTextSound = (TextView) findViewById(R.id.optionSound);
		mTextVibration = (TextView) findViewById(R.id.optionVibration);

		mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
		mHeader.setTypeface(mTypeface);
		mTextSound.setTypeface(mTypeface);
		mSoundOn.setTypeface(mTypeface);
		mSoundOff.setTypeface(mTypeface);
		mTextVibration.setTypeface(mTypeface);
		mVibrationOn.setTypeface(mTypeface);
		mVibrationOff.setTypeface(mTypeface);
		mButtonChangeCharacter.setTypeface(mTypeface);
		mButtonChangeName.setTypeface(mTypeface);
	}

	public boolean getVibration() {
		// Preferences are read fresh on every call. The value is false until setVibration has
		// stored one.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean vibration = mSharedPreferences.getBoolean(VIBRATION, false);
		return vibration;
	}
	
	public void setVibration(boolean vibrate) {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
		mSharedPreferencesEditor.putBoolean(VIBRATION, vibrate);
		// commit writes synchronously, so a getVibration call right after sees the new value.
		mSharedPreferencesEditor.commit();
	}
	


	private View.OnClickListener		mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Both launches set the pressed drawable first, and onStart resets it on return.
			// Results from these screens are not handled here.
			if (v.getId() == R.id.buttonChangeName) {
				mButtonChangeName.setBackgroundResource(R.drawable.button_down);
				Intent mLaunch = new Intent(getApplicationContext(), UserActivity.class);
				startActivityForResult(mLaunch, USER_SCREEN);
			} else if (v.getId() == R.id.buttonChangeCharacter) {
				mButtonChangeCharacter.setBackgroundResource(R.drawable.button_down);
				Intent mLaunch = new Intent(getApplicationContext(), CharacterActivity.class);
				startActivityForResult(mLaunch, CHARACTER_SCREEN);
			} else if (v.getId() == R.id.mSoundOn) {
				// The sound choice is written to the database as soon as it is clicked.
				mDatabase.setSound(true);
				mDatabase.getSound();
			} else if (v.getId() == R.id.mSoundOff) {
				mDatabase.setSound(false);
				mDatabase.getSound();
			} else if (v.getId() == R.id.mVibrationOn) {
				setVibration(true);
			} else if (v.getId() == R.id.mVibrationOff) {
				setVibration(false);
			}
		}
	};
}
