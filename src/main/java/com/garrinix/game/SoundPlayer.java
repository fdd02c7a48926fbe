package com.garrinix.game;

import android.content.Context;
import android.media.MediaPlayer;

/**
 *
 * SoundPlayer wraps the Android MediaPlayer to simplify Android's sound play back.
 * SoundPlayer loads, unloads, plays, pauses, and stops audio.
 *
 *
 */
public class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

  private String LOG_TAG = "SoundPlayer";
  
  /**
   * State codes. playSound starts only from PREPARED, SEEK_COMPLETE, READY or STARTED, so any other
   * state makes it do nothing.
   */
  private final int PLAYER_UNKNOWN         = -1;
  private final int PLAYER_STARTED         =  1;
  private final int PLAYER_COMPLETED       =  2;
  private final int PLAYER_ERROR           =  3;
  private final int PLAYER_PREPARED        =  4;
  private final int PLAYER_SEEK_COMPLETE   =  5;
  private final int PLAYER_READY           = 20;
  private final int PLAYER_PAUSED          = 21;
  private int       mPlayerState           = PLAYER_UNKNOWN;       // Initial state for MediaPlayer object
  private MediaPlayer mSound;
  
  public SoundPlayer(){
    init();
  }
  
  private void init(){
    mSound = new MediaPlayer();
    mSound.setOnCompletionListener(this);
    mSound.setOnErrorListener(this);
    mSound.setOnPreparedListener(this);
    mSound.setOnSeekCompleteListener(this);
    mPlayerState = PLAYER_UNKNOWN;
  }
  
  /**
   * Load audio from specified String
   */
  public void loadSound( String file ) {
    // If setDataSource or prepare throws, the exception is dropped and mPlayerState keeps its
    // previous value.
    try {
      mSound.setDataSource(file);
      mSound.prepare();
    } catch (Exception e) {}
  }
  
  /**
   * Load audio by specified resource ID
   */
  public void loadSound( Context context, int resId ) {
    mSound.release();
    try{
      // MediaPlayer.create returns an already prepared player that replaces mSound, so the
      // listeners attached in init() are not registered on it.
      mSound = MediaPlayer.create(context, resId );
    } catch (Exception e) {
      mSound = null;
    }
    
    // A null player means the load failed. init() then installs a fresh player in state UNKNOWN,
    // so later calls still have a non-null mSound.
    if(mSound != null){
      setState(PLAYER_READY);
    } else
      init();
  }

  public void playSound() {
    // A started sound plays again from the start once it has completed.
    if ((mPlayerState == PLAYER_PREPARED) || (mPlayerState == PLAYER_SEEK_COMPLETE) || (mPlayerState == PLAYER_READY) || (mPlayerState == PLAYER_STARTED) ) {
      mSound.start();
      setState(PLAYER_STARTED);
    }
  }

  public void stopSound() {
    if ( mPlayerState == PLAYER_STARTED ) { 
      mSound.stop();
    }
  }
  
  public void pauseSound() {
    if ( mPlayerState == PLAYER_STARTED ) {
      mSound.pause();
      setState(PLAYER_PAUSED);
    }
  }

  public void destroySound() {
    // After release the player must not be used again. Resetting to UNKNOWN makes playSound ignore
    // later calls.
    mSound.release();
    setState(PLAYER_UNKNOWN);
  }

  public void setState(int state) {
    mPlayerState = state;
  }

  public int getState() {
    return mPlayerState;
  }

  /**
   * @see android.media.MediaPlayer$OnCompletionListener#onCompletion(android.media.MediaPlayer)
   */
  public void onCompletion(MediaPlayer mp) {
    setState(PLAYER_COMPLETED);
  }
  
  /**
   * @see android.media.MediaPlayer$OnErrorListener#onError(android.media.MediaPlayer, int, int)
   */
  public boolean onError(MediaPlayer mp, int what, int extra) {
    setState(PLAYER_ERROR);
    // Returning true marks the error as handled, so MediaPlayer does not follow it with
    // onCompletion and the state stays ERROR.
    return true;
  }
  
  /**
   * @see android.media.MediaPlayer$OnPreparedListener#onPrepared(android.media.MediaPlayer)
   */
  public void onPrepared(MediaPlayer mp) {
    setState(PLAYER_PREPARED);
  }

  /**
   * @see android.media.MediaPlayer$OnSeekCompleteListener#onSeekComplete(android.media.MediaPlayer)
   */
  public void onSeekComplete(MediaPlayer mp) {
    setState(PLAYER_SEEK_COMPLETE);
  }
  
}
