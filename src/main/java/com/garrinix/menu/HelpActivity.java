/*
 * Shows the help header and five body texts in the asset font and closes on any touch, returning
 * HELP_SCREEN as the result code.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;

public class HelpActivity extends Activity implements Constants {

  private TextView mHeader, mTextBodyOne, mTextBodyTwo, mTextBodyThree, mTextBodyFour, mTextBodyFive;
  private Typeface mTypeface;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.help);
      setupView();
  }

  public void setupView() {
    mHeader = (TextView)findViewById(R.id.helpHeader);
    mTextBodyOne = (TextView)findViewById(R.id.helpBody1);
    mTextBodyTwo = (TextView)findViewById(R.id.helpBody2);
    mTextBodyThree = (TextView)findViewById(R.id.helpBody3);
    mTextBodyFour = (TextView)findViewById(R.id.helpBody4);
    mTextBodyFive = (TextView)findViewById(R.id.helpBody5);
    mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
    mHeader.setTypeface(mTypeface);
    mTextBodyOne.setTypeface(mTypeface);
    mTextBodyTwo.setTypeface(mTypeface);
    mTextBodyThree.setTypeface(mTypeface);
    mTextBodyFour.setTypeface(mTypeface);
    mTextBodyFive.setTypeface(mTypeface);
  }

  /**
   * Exit on touch.
   */
  public boolean onTouchEvent(MotionEvent event) {
      // The action type is not checked, so the first touch down ends the screen; the later move
      // and up events never arrive here.
      setResult(HELP_SCREEN);
      finish();
      return true;
  }
  
}
