/*
 * A menu that opens HighScoresActivity for classic or blackout mode. It passes the mode in the
 * "mode" extra that HighScoresActivity reads and uses request code HIGHSCORES_SCREEN. Unlike
 * DifficultyActivity it does not finish, so leaving the scores screen comes back here. onStart
 * then resets both buttons to the up image, undoing the pressed look that the click set.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;

public class HighScoresTypeActivity extends Activity implements Constants {

  private Button mButtonClassic, mButtonBlackout;
  private TextView mHeader;
  private Typeface mTypeface;
  private View.OnClickListener mClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      Intent highscoreLaunch;
      // Both branches build the same Intent and differ only in the mode value placed in the "mode"
      // extra.
      if (v.getId() == R.id.buttonClassic) { // classic mode
        mButtonClassic.setBackgroundResource(R.drawable.button_down);
        highscoreLaunch = new Intent(getApplicationContext(), HighScoresActivity.class);
        highscoreLaunch.putExtra("mode", CLASSIC_MODE);
        startActivityForResult(highscoreLaunch, HIGHSCORES_SCREEN);
      } else if (v.getId() == R.id.buttonBlackout) { // blackout mode
        mButtonBlackout.setBackgroundResource(R.drawable.button_down);
        highscoreLaunch = new Intent(getApplicationContext(), HighScoresActivity.class);
        highscoreLaunch.putExtra("mode", BLACKOUT_MODE);
        startActivityForResult(highscoreLaunch, HIGHSCORES_SCREEN);
      }
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.highscorestype);
      setupView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart runs again when the launched scores screen closes, so this clears the down image set
    // in the click handler.
    mButtonClassic.setBackgroundResource(R.drawable.button_up);
    mButtonBlackout.setBackgroundResource(R.drawable.button_up);
  }
  
  public void setupView() {
    mButtonClassic = (Button)findViewById(R.id.buttonClassic);
    mButtonBlackout = (Button)findViewById(R.id.buttonBlackout);
    mButtonClassic.setOnClickListener(mClickListener);
    mButtonBlackout.setOnClickListener(mClickListener);
    mHeader = (TextView)findViewById(R.id.highscoresTypeHeader);
    
    mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
    mButtonClassic.setTypeface(mTypeface);
    mButtonBlackout.setTypeface(mTypeface);
    mHeader.setTypeface(mTypeface);
  }

}
