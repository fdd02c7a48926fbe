/*
 * Asks for a player name and stores it, creating the user when the database has none and renaming
 * it otherwise. A name shorter than two characters is replaced by a generated one with a random
 * number from rnd. Leaving with the back key also stores a generated name, so the screen always
 * ends with a stored name and USER_SCREEN as the result code.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;
import com.garrinix.database.Database;

import java.util.Random;

public class UserActivity extends Activity implements Constants {

	/**
	 * Created lazily by rnd on first use and then shared by every caller.
	 */
	public static Random		random = null;	// global and static

	private Database			mDatabase;
	private Button				mButtonSubmit;
	private EditText			mEditTextName;
	private TextView			mTextHeader;
	private String 				mName;
	private Typeface			mTypeface;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		setupView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// be sure no button is down
		mButtonSubmit.setBackgroundResource(R.drawable.button_up);
	}

	public void setupView() {
		mButtonSubmit = (Button) findViewById(R.id.buttonSubmit);
		mEditTextName = (EditText) findViewById(R.id.editTextName);
		mTextHeader = (TextView) findViewById(R.id.userHeader);
		
		mButtonSubmit.setOnClickListener(mClickListener);
		mDatabase = new Database(getApplicationContext());
	
		mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
		mButtonSubmit.setTypeface(mTypeface);
		mEditTextName.setTypeface(mTypeface);
		mTextHeader.setTypeface(mTypeface);
	}

	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == R.id.buttonSubmit) {
				mButtonSubmit.setBackgroundResource(R.drawable.button_down);
				// take the entered name to store it in the database
				mName = mEditTextName.getText().toString();
				// Empty or one-letter input becomes a name such as "blackswan42".
				if (mName.length() < 2) {
					mName = "blackswan" + rnd(0, 999);
				}
				if (mDatabase.getNumUsers() < 1) {
					mDatabase.createUser(mName);
				} else {
					mDatabase.updateUserName(mName);
				}
				setResult(USER_SCREEN);
				finish();
			}
		}
	};

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does not cancel here. It stores "am2" followed by a number from 0 to 999, so a
			// user still exists afterwards.
			mName = "am2" + rnd(0, 999);
			if (mDatabase.getNumUsers() < 1) {
				mDatabase.createUser(mName);
			} else {
				mDatabase.updateUserName(mName);
			}
			setResult(USER_SCREEN);
			finish();
			return true;
		}
		// Other keys, such as volume, keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
	

	public static int rnd(int min, int max) {

	    if (random == null) {
	        random = new Random();
	    }
	    // returns a number between 'min' and 'max'
	    return (random.nextInt() & 0x7fffffff) % (max - min + 1) + min;
	}
	
	
}
