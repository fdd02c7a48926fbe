/*
 * Lets the player pick one of two characters with radio buttons and saves the choice as an int
 * under the CHARACTER key in the default shared preferences. setupView connects both buttons to
 * one click listener, reads the saved value to check the matching button, and applies the asset
 * font. Each click saves the choice straight away through setCharacter, so no separate save step
 * exists.
 */
package com.garrinix.menu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import com.garrinix.Constants;
import com.garrinix.R;

public class CharacterActivity extends Activity implements Constants {

  private RadioButton mRadioSketchy, mRadioLola;
  private SharedPreferences mSharedPreferences;
  private Typeface mTypeface;
  private int mCharacter;
  private View.OnClickListener mClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (v.getId() == R.id.radioSketchy) {
           setCharacter(SKETCHY);
      } else if (v.getId() == R.id.radioLola) {
           setCharacter(LOLA);
      }
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.character);
      setupView();
  }

  public void setupView() {
    mRadioSketchy = (RadioButton)findViewById(R.id.radioSketchy);
    mRadioLola = (RadioButton)findViewById(R.id.radioLola);
    mRadioSketchy.setOnClickListener(mClickListener);
    mRadioLola.setOnClickListener(mClickListener);
    
    int option = getCharacter();
    // Any saved value other than SKETCHY, including an unknown one, checks the Lola button.
    if(option == SKETCHY){
      mRadioSketchy.setChecked(true);
    } else {
      mRadioLola.setChecked(true);
    }
    
    mTypeface = Typeface.createFromAsset(getAssets(), "cookies.ttf");
    mRadioSketchy.setTypeface(mTypeface);
    mRadioLola.setTypeface(mTypeface);
    
  }
  
  public int getCharacter() {
      mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      // When nothing has been saved yet, the default is SKETCHY, so a first visit shows Sketchy
      // checked.
      mCharacter = mSharedPreferences.getInt(CHARACTER, SKETCHY);
      return mCharacter;
  }
  
  public void setCharacter(int character){
    mCharacter = character;
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = mSharedPreferences.edit();
    editor.putInt(CHARACTER, mCharacter);
    // commit writes synchronously, so the choice is on disk before the click handler returns.
    editor.commit();
  }
  
}
