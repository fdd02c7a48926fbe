/*
 * Shows the about screen: it inflates the about layout, then loads one font from the app's assets
 * and sets it on the header and the six text views of that layout.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.garrinix.Constants;
import com.garrinix.R;

public class AboutActivity extends Activity implements Constants {

  private TextView mHeader, mTextTitle, mTextVersion, mTextContact, mTextArtwork, mTextProgramming, mTextRandom;
  private Typeface mTypeface;

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.about);
      // setupView must run after setContentView, because before it findViewById finds no views and
      // the setTypeface calls would throw NullPointerException.
      setupView();
  }

  public void setupView() {
    mHeader = (TextView)findViewById(R.id.aboutHeader);
    mTextTitle = (TextView)findViewById(R.id.textTitle);
    mTextVersion = (TextView)findViewById(R.id.textVersion);
    mTextContact = (TextView)findViewById(R.id.textContact);
    mTextArtwork = (TextView)findViewById(R.id.textArtwork);
    mTextProgramming = (TextView)findViewById(R.id.textProgramming);
    mTextRandom = (TextView)findViewById(R.id.textRandom);
    // The font is read from the APK's assets each time the screen is created, and createFromAsset
    // throws if the file is missing, so the screen would then fail to open.
    mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
    mHeader.setTypeface(mTypeface);
    mTextTitle.setTypeface(mTypeface);
    mTextVersion.setTypeface(mTypeface);
    mTextContact.setTypeface(mTypeface);
    mTextArtwork.setTypeface(mTypeface);
    mTextProgramming.setTypeface(mTypeface);
    mTextRandom.setTypeface(mTypeface);
  }

}
