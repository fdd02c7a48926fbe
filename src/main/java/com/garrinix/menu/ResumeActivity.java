/*
 * Lets the player pick a start level and a mode, then hands them back to the caller. The spinner
 * lists levels from 1 up to the level stored in the database, capped at FULL_VERSION_LEVELS.
 * Selecting an entry sets mResumeLevel. Either mode button then returns that level and its mode as
 * extras, with the level also used as the result code.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;
import com.garrinix.database.Database;

public class ResumeActivity extends Activity implements Constants {

	private Database	mDatabase;
	private Button		mButtonClassic;
	private Button		mButtonBlackout;
	private Spinner		mSpinnerLevel;
	private TextView	mHeader;
	private TextView	mTextContinue;
	private Typeface	mTypeface;
	private int			mResumeLevel;
	private int			mMaxLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume);

		mDatabase = new Database(getApplicationContext());
		mMaxLevel = mDatabase.getLevel();
		// A stored level above FULL_VERSION_LEVELS is cut down to it, so the spinner never lists
		// more entries than that. A stored level of 0 leaves the spinner empty.
		if (mMaxLevel > FULL_VERSION_LEVELS) mMaxLevel = FULL_VERSION_LEVELS;
		
		setupView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// be sure no button is down
		mButtonClassic.setBackgroundResource(R.drawable.button_up);
		mButtonBlackout.setBackgroundResource(R.drawable.button_up);
	}

	public void setupView() {
		mButtonClassic = (Button) findViewById(R.id.buttonClassic);
		mButtonClassic.setOnClickListener(mClickListener);
		mButtonBlackout = (Button) findViewById(R.id.buttonBlackout);
		mButtonBlackout.setOnClickListener(mClickListener);

		mSpinnerLevel = (Spinner) findViewById(R.id.spinnerLevel);
		ArrayAdapter<CharSequence> adapterLevels = new ArrayAdapter<CharSequence>(this, 
		        android.R.layout.simple_spinner_dropdown_item);
		// fill level spinner
		for (int i = 1; i <= mMaxLevel; i ++) {
			String lev = i + "";
			adapterLevels.add(lev);
		}
		adapterLevels.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerLevel.setAdapter(adapterLevels);
		mSpinnerLevel.setOnItemSelectedListener(mItemSelectedListener);

		mHeader = (TextView) findViewById(R.id.resumeHeader);
		mTextContinue = (TextView) findViewById(R.id.txtContinue);

		mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
		mButtonClassic.setTypeface(mTypeface);
		mButtonBlackout.setTypeface(mTypeface);
		mHeader.setTypeface(mTypeface);
		mTextContinue.setTypeface(mTypeface);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == R.id.buttonClassic) {
				mButtonClassic.setBackgroundResource(R.drawable.button_down);
				Intent mResume = new Intent();
				mResume.putExtra("level", mResumeLevel);
				mResume.putExtra("mode", CLASSIC_MODE);
				// The level doubles as the result code, and the caller only requires it to be
				// non-zero. With an empty spinner mResumeLevel stays 0, which equals
				// RESULT_CANCELED, so no game is started.
				setResult(mResumeLevel, mResume);
				finish();
			} else if (v.getId() == R.id.buttonBlackout) {
				mButtonBlackout.setBackgroundResource(R.drawable.button_down);
				Intent mResume = new Intent();
				mResume.putExtra("level", mResumeLevel);
				mResume.putExtra("mode", BLACKOUT_MODE);
				setResult(mResumeLevel, mResume);
				finish();
			}
		}
	};

	private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mSpinnerLevel) {
				// ArrayAdapter uses the position as the item id, so picking the third entry, id 2,
				// gives level 3.
				mResumeLevel = (int) id + 1;
			}
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};		
	
}
