/*
 * Shows two mode buttons and hands the chosen mode back to the calling activity as the result
 * code, CLASSIC_MODE or BLACKOUT_MODE, then finishes. setupView runs from onCreate and must come
 * before onStart, because onStart resets both button backgrounds on fields that setupView fills. A
 * click shows the pressed button with the down image before the screen closes.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;

public class DifficultyActivity extends Activity implements Constants {

  private Button mButtonClassic, mButtonBlackout;
  private TextView mHeader, mClassicDescription, mBlackoutDescription;
  private Typeface mTypeface;
  private View.OnClickListener mClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (v.getId() == R.id.buttonClassic) {
        mButtonClassic.setBackgroundResource(R.drawable.button_down);
        // The mode is passed as the result code itself rather than as Intent data, so the caller
        // reads it from resultCode.
        setResult(CLASSIC_MODE);
        finish();
      } else if (v.getId() == R.id.buttonBlackout) {
        mButtonBlackout.setBackgroundResource(R.drawable.button_down);
        setResult(BLACKOUT_MODE);
        finish();
      }
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.difficulty);
      setupView();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Resetting to the up image here clears a down image left over from an earlier click whenever
    // the screen becomes visible again.
    mButtonClassic.setBackgroundResource(R.drawable.button_up);
    mButtonBlackout.setBackgroundResource(R.drawable.button_up);
  }
  
  public void setupView() {
    mButtonClassic = (Button)findViewById(R.id.buttonClassic);
    mButtonBlackout = (Button)findViewById(R.id.buttonBlackout);
    mButtonClassic.setOnClickListener(mClickListener);
    mButtonBlackout.setOnClickListener(mClickListener);
    mHeader = (TextView)findViewById(R.id.difficultyHeader);
    mClassicDescription = (TextView)findViewById(R.id.txtClassicDesc);
    mBlackoutDescription = (TextView)findViewById(R.id.txtBlackoutDesc);
    mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
    mButtonClassic.setTypeface(mTypeface);
    mButtonBlackout.setTypeface(mTypeface);
    mHeader.setTypeface(mTypeface);
    mClassicDescription.setTypeface(mTypeface);
    mBlackoutDescription.setTypeface(mTypeface);
  }

  
}
