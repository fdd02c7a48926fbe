/*
 * Shows a ten-row table of times and names for one level and one game mode, taken from the local
 * Database or from Remote. The mode comes from the "mode" intent extra, the level from the
 * spinner, and the source from the Local and Online buttons. Each change calls updateDisplay,
 * which refills mLevelTimes and mNames, and updateTableValues then writes them into the row views.
 * Online loading is split in two: updateDisplay shows a progress dialog and blanks the rows, and
 * later highscoreHandler, on a RECEIVED_ONLINE_SCORES message, calls receivedOnlineScores to copy
 * the XmlHandler lists and then closes the dialog.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;
import com.garrinix.database.Database;
import com.garrinix.database.Remote;
import com.garrinix.database.XmlHandler;

import java.util.ArrayList;

/**
 * HighScoresActivity represents the High Scores GUI, showing local or online
 * times and names per level.
 * 
 *
 */
public class HighScoresActivity extends Activity implements Constants {

  /**
   * This is the msg.what value that highscoreHandler acts on; any other value is only passed to
   * super.
   */
  public static final int RECEIVED_ONLINE_SCORES = 1;
  private static final int LOCAL_SCORES = 0;
  private static final int ONLINE_SCORES = 1;
  /**
   * Row count tied to the ten txtFirst..txtTenth views.
   */
  private final int mNumScores = 10; // how many scores to display
  /**
   * Chooses the source that updateDisplay reads; setupView sets it back to LOCAL_SCORES.
   */
  private int mScoreType = LOCAL_SCORES;
  private int mLevel;
  private int mViewMode = CLASSIC_MODE;
  private Database mDatabase;
  private TextView mTextPosition[], mTextHeader, mTextLevel, mTextTime[],
      mTextName[];
  /**
   * Index i holds the name for row i+1 and matches mLevelTimes[i].
   */
  private String mNames[] = null;
  private float mLevelTimes[];
  private Button mButtonLocal, mButtonOnline;
  private Typeface mTypeface;
  private Spinner mSpinnerLevel;
  private ProgressDialog mProgressDialog;
  // clicks to toggle between local and online high scores
  private View.OnClickListener mClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (v.getId() == R.id.buttonLocal) { // -- local
        mButtonLocal.setBackgroundResource(R.drawable.button_down);
        mButtonOnline.setBackgroundResource(R.drawable.button_up);
        mScoreType = LOCAL_SCORES;
        updateDisplay();
      } else if (v.getId() == R.id.buttonOnline) { // -- online
        mButtonLocal.setBackgroundResource(R.drawable.button_up);
        mButtonOnline.setBackgroundResource(R.drawable.button_down);
        mScoreType = ONLINE_SCORES;
        updateDisplay();
      }
    }
  };
  // spinner listener for selection of level
  private AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (parent == mSpinnerLevel) {
        // The spinner's ArrayAdapter uses the position as the id, so id 0 is level 1.
        mLevel = (int) id + 1; // selected level
        updateDisplay();
      }
    }

    public void onNothingSelected(AdapterView<?> parent) {
      // do nothing...
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.highscores);
    // game mode chosen by the caller, classic by default
    mViewMode = getIntent().getIntExtra("mode", CLASSIC_MODE);
    mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
    setupView();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mScoreType == LOCAL_SCORES) {
      mButtonLocal.setBackgroundResource(R.drawable.button_down);
      mButtonOnline.setBackgroundResource(R.drawable.button_up);
    } else {
      mButtonLocal.setBackgroundResource(R.drawable.button_up);
      mButtonOnline.setBackgroundResource(R.drawable.button_down);
    }
  }

  /**
   * setupView handles initialization of the GUI including the title bar.
   */
  public void setupView() {
    mProgressDialog = new ProgressDialog(HighScoresActivity.this); 
    // Each setupView starts on level 1 with local scores, whatever was shown before.
    mLevel = 1; // default to first level
    mScoreType = LOCAL_SCORES; // initialize
    mTextHeader = (TextView) findViewById(R.id.highscoresHeader);
    mTextHeader.setVisibility(View.VISIBLE);
    mTextHeader.setTypeface(mTypeface);

    mTextLevel = (TextView) findViewById(R.id.txtLevel);
    mTextLevel.setVisibility(View.VISIBLE);
    mTextLevel.setTypeface(mTypeface);

    // title for classic or blackout mode
    String headerText = "Classic High Scores";
    if (mViewMode == BLACKOUT_MODE) {
      headerText = "Blackout High Scores";
    }
    mTextHeader.setText(headerText);

    mDatabase = new Database(getApplicationContext());
    // Fill mNames array with level
    mNames = mDatabase.getNames(1, mNumScores, mViewMode);

    mSpinnerLevel = (Spinner) findViewById(R.id.spinnerLevel);

    ArrayAdapter<CharSequence> adapterLevels = new ArrayAdapter<CharSequence>(this,
        android.R.layout.simple_spinner_dropdown_item);
    // Levels are added in order from 1 to FULL_VERSION_LEVELS, so spinner position p shows level
    // p+1.
    int displayLevels = FULL_VERSION_LEVELS;
    for (int i = 1; i <= displayLevels; i++) {
      String lev = i + "";
      adapterLevels.add(lev);
    }
    adapterLevels
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mSpinnerLevel.setAdapter(adapterLevels);
    mSpinnerLevel.setOnItemSelectedListener(mItemSelectedListener);

    mTextPosition = new TextView[mNumScores];
    mTextTime = new TextView[mNumScores];
    mTextName = new TextView[mNumScores];

    // The row views have fixed ids for indices 0 to 9 only, so a larger mNumScores would leave
    // null entries and throw at setVisibility.
    for (int i = 0; i < mNumScores; i++) {
      if (i == 0) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtFirst);
        mTextTime[i] = (TextView) findViewById(R.id.txtFirstTime);
        mTextName[i] = (TextView) findViewById(R.id.txtFirstName);
      } else if (i == 1) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtSecond);
        mTextTime[i] = (TextView) findViewById(R.id.txtSecondTime);
        mTextName[i] = (TextView) findViewById(R.id.txtSecondName);
      } else if (i == 2) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtThird);
        mTextTime[i] = (TextView) findViewById(R.id.txtThirdTime);
        mTextName[i] = (TextView) findViewById(R.id.txtThirdName);
      } else if (i == 3) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtFourth);
        mTextTime[i] = (TextView) findViewById(R.id.txtFourthTime);
        mTextName[i] = (TextView) findViewById(R.id.txtFourthName);
      } else if (i == 4) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtFifth);
        mTextTime[i] = (TextView) findViewById(R.id.txtFifthTime);
        mTextName[i] = (TextView) findViewById(R.id.txtFifthName);
      } else if (i == 5) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtSixth);
        mTextTime[i] = (TextView) findViewById(R.id.txtSixthTime);
        mTextName[i] = (TextView) findViewById(R.id.txtSixthName);
      } else if (i == 6) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtSeventh);
        mTextTime[i] = (TextView) findViewById(R.id.txtSeventhTime);
        mTextName[i] = (TextView) findViewById(R.id.txtSeventhName);
      } else if (i == 7) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtEighth);
        mTextTime[i] = (TextView) findViewById(R.id.txtEighthTime);
        mTextName[i] = (TextView) findViewById(R.id.txtEighthName);
      } else if (i == 8) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtNinth);
        mTextTime[i] = (TextView) findViewById(R.id.txtNinthTime);
        mTextName[i] = (TextView) findViewById(R.id.txtNinthName);
      } else if (i == 9) {
        mTextPosition[i] = (TextView) findViewById(R.id.txtTenth);
        mTextTime[i] = (TextView) findViewById(R.id.txtTenthTime);
        mTextName[i] = (TextView) findViewById(R.id.txtTenthName);
      }
      mTextPosition[i].setVisibility(View.VISIBLE);
      mTextTime[i].setVisibility(View.VISIBLE);
      mTextName[i].setVisibility(View.VISIBLE);
      mTextPosition[i].setTypeface(mTypeface);
      mTextTime[i].setTypeface(mTypeface);
      mTextName[i].setTypeface(mTypeface);
    }
    mButtonLocal = (Button) findViewById(R.id.buttonLocal);
    mButtonOnline = (Button) findViewById(R.id.buttonOnline);
    mButtonLocal.setOnClickListener(mClickListener);
    mButtonOnline.setOnClickListener(mClickListener);
    mButtonLocal.setTypeface(mTypeface);
    mButtonOnline.setTypeface(mTypeface);

    // The first display is the local table for level 1, which also assigns mLevelTimes before any
    // online request writes into it.
    updateDisplay();
  }

  /**
   * updateDisplay handles updating the high scores when changed from local and
   * online mode and when the level is changed.
   */
  public void updateDisplay() {

    if (mScoreType == LOCAL_SCORES) { // local scores
      // Fill mLevelTimes array with time in columns by level
      mLevelTimes = mDatabase.getScores(mLevel, mNumScores, mViewMode);
      // Fill mNames array with level
      mNames = mDatabase.getNames(mLevel, mNumScores, mViewMode);
    } else if (mScoreType == ONLINE_SCORES) { // online scores
      // The dialog is indeterminate and stays up until highscoreHandler dismisses it once the
      // online scores have been handled.
      mProgressDialog = ProgressDialog.show(HighScoresActivity.this,
          "Please wait...", "Loading online high scores...", true);
      Remote.getScores(false, mLevel, mNumScores, mViewMode, this);

      // Blanked rows show "0.0s" and an empty name, because 0f joined to "s" prints as "0.0s".
      for (int i = 0; i < mNumScores; i++) {
        mLevelTimes[i] = 0f;
        mNames[i] = "";
      }
    }
    updateTableValues();
  }

  /**
   * updateTableValues sets the display matrix for High Scores.
   * 
   */
  public void updateTableValues() {
    for (int i = 0; i < mNumScores; i++) {
      // Times use Java's float formatting plus "s"; for example 12.5f shows as "12.5s".
      mTextTime[i].setText(mLevelTimes[i] + "s");
      mTextName[i].setText(mNames[i]);
    }
  }

  /**
   * Receive online scores once loaded and updateTableValues() for display.
   * 
   */
  public void receivedOnlineScores() {
    // Names are copied by position into the ten-slot array, so the XmlHandler lists must not have
    // more than mNumScores entries.
    ArrayList<String> temp = XmlHandler.getUserNames();
    for (int i = 0; i < temp.size(); i++) {
      mNames[i] = temp.get(i);
    }
    // The padding below uses the size of the times list. For example, with 3 times, rows at
    // indices 3 to 9 get an empty name and 0f.
    temp = XmlHandler.getUserTimes();
    for (int i = 0; i < temp.size(); i++) {
      String element = temp.get(i);
      // Float.parseFloat throws NumberFormatException on text that is not a number, and nothing
      // here catches it.
      mLevelTimes[i] = Float.parseFloat(element);
    }

    // fill in empty values
    if (temp.size() < mNumScores) {
      int val = temp.size();
      for (int i = val; i < mNumScores; i++) {
        mNames[i] = "";
        mLevelTimes[i] = 0f;
      }
    }
    updateTableValues();
  }

  // Handler for online high scores
  public Handler highscoreHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case RECEIVED_ONLINE_SCORES:
          receivedOnlineScores();
          // The dialog is closed only after the table has been refilled, so the new values are
          // already set when it disappears.
          mProgressDialog.dismiss(); 
          break;
      }
        super.handleMessage(msg);
    }
  };
}
