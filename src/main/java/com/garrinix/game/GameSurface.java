package com.garrinix.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.graphics.Typeface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrinix.Constants;
import com.garrinix.R;
import com.garrinix.database.Database;
import com.garrinix.database.Remote;

/**
 * GameSurface class defines behavior for all in-game graphical elements and acts as context for other
 * game classes.
 */
public class GameSurface extends SurfaceView implements SurfaceHolder.Callback, Constants {
    /** Thread in which game logic updates and drawing run */
    private static SurfaceThread mThread;

    public static GameActivity mActivity;

    /** Background clouds */
    private static Cloud[] mClouds;

    /** Reference to Hero class which manages all Hero tasks */
    private static Hero mHero;

    /** Reference to the current Level object */
    private static Level mLevel;

    /** Reference to the Database class */
    private static Database mDatabase;

    /** Variable storing hero state */
    private static int mHeroState;

    /** Audio management */
    private static SoundPlayer[] mSound;

    /** Vibration management */
    private static Vibrator mVibrator;

    /** Accelerometer sensor management */
    private static SensorManager mSensorManager;

    /** References to the custom camera class */
    private static Camera mCamera;

    /** Drawing surface width and height */
    public static int mCanvasWidth = 480, mCanvasHeight = 320;

    /** Is sound enabled in this session */
    private static boolean mSoundOn = false;

    /** Is vibration enabled in this session */
    private static boolean mVibrateOn = false;

    /** Shared paint used for all drawing */
    private static final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Bitmap containing HUD background */
    private static Bitmap imgFooter;

    /** Height of the HUD background */
    public static int HUD_HEIGHT = 0;

    /** Bitmap containing pop-up background */
    private static Bitmap imgPopup;

    /** Bitmap containing background of the game area */
    private static Bitmap imgBackground;

    /** Bitmap containing darkness mask */
    private static Bitmap imgBlackoutMask;

    /** Bitmap containing blank background for displaying game results */
    private static Bitmap imgResultsBackground;

    /** Bitmap containing background for the game complete screen */
    private static Bitmap mCongratulationsBackground;

    private static Bitmap imgBackBuffer;

    private static Canvas mCanvas;

    private static final String mLevelBackgrounds[] = { "bg_ocean", "bg_forest", "bg_volcano", "bg_clouds", "bg_space", };

    private static int currentState = NULL_STATE;

    /** Maximum allowed number of collisions with enemies and deaths due to fall before indicating a warning message */
    private static final int MAX_WARNINGS = 3;

    /** True if player has not previously seen the background story for the current level */
    private static boolean mIntroMessage = false;

    /** True while the warning message for an enemy hit or a fall is shown */
    private static boolean mWarningMsgEnemy, mWarningMsgFall;

    /** Number of times character has collided with the NPC */
    private static int mEnemyHits = 0;

    /** Number of times character has fallen off the map */
    private static int mDeathFalls = 0;

    /** Indicates if game is in Pause */
    private static boolean mPaused = false;

    /** Stores all introduction messages for every level */
    private static String[] mIntroStrings;

    /** Stores current level number */
    private static int mCurLevel = 1;

    /** Stores desired level when restarting Game */
    private static int mRestartLevel = 1;

    /** Stores current game mode */
    private static int mGameMode = 0;

    /** Stores current difficulty level */
    private static int mDifficulty = 0;

    /** Current in-level time */
    private static long mLevelTime = 0, mTotalTime = 0;

    /** Various internal times */
    private static long mStartTime = 0, mEndTime = 0;

    /** Counters used for level transition graphics */
    private static int mTransitionFrame = 0, mMaxTransitionFrames = 0;

    /** Frame counter used for the FPS calculation */
    private static int mCounter = 0;

    /** Total number of sound effects loaded in this session */
    private static final int mNumSFX = 3;

    /** Identifiers for different types of sound effects */
    private static final int SFX_KEY_PICKUP  =  1;
    private static final int SFX_DEATH        = 2;

    /** Identifiers for different types of death to hero */
    public static final int ENEMY_HIT = 1;
    public static final int DEATH_FALL = 2;

    /**
     * Constants used to represent various directions that user may want to move in
     */
    private static final int NORTH = 0;
    private static final int EAST  = 1;
    private static final int SOUTH = 2;
    private static final int WEST  = 3;

    /* Camera motion variables */
    private static float accelX = 0;
    private static float accelY = 0;
    private static float accelZ = 0;
    private static float sensorBuffer = 0;

    /** General padding of text from screen edge and other elements */
    private static final int textPadding = 10;

    /** Visible area in the dark game mode */
    private static Path mDarkPath;

    /** Pause timing */
    private static long mPauseTimeStart, mPauseTimeDuration;

    private static String mUserName;

    /** FPS support */
    private static int mFps;
    private static long mFPSStartTime = -1;

    private static String hudText = "";

    private static Typeface mTypeface;
    
    private static TelephonyManager mTelephony;

    /** Setup game surface and some essential game elements */
    public GameSurface(final Context context, GameActivity activity, int level, int mode) {
        super(context);

        mActivity = activity;
        
        /** Setup images and paint parameters for later use */
        mTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "cookies.ttf");
        mPaint.setTextSize(14);
        mPaint.setTypeface(mTypeface);
        mPaint.setDither(false);
        mRestartLevel = level;
        mGameMode = mode;
        
        /** Setup motion sensor listener */
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer input drives the camera. pause(true) unregisters this listener and
        // registerListener adds it back.
        mSensorManager.registerListener(sensorAccelerometer, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);

        /** Setup vibration */
        mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);

        /** Setup level object */
        mLevel = new Level(this);

        /** Setup hero object */
        mHero = new Hero(this, getCharacter());

        /** Setup camera object */
        mCamera = new Camera(0, 0, mCanvasWidth, mCanvasHeight);

        /** Load all graphics needed from the start of a session */
        initGfx();

        /** Load first level's background */
        loadBackground(0);

        /** Start a new game */
        switchGameState(GAME_INIT);

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGB_565);
        this.setDrawingCacheEnabled(false);
        this.setKeepScreenOn(true);
        mThread = new SurfaceThread(holder);

        /** Setup database */
        mDatabase = new Database(activity.getApplicationContext());
        mUserName = mDatabase.getUserName();   

        /** Load introductory strings */
        mIntroStrings = this.getResources().getStringArray(R.array.levelMessagesFull);

        /** Setup sound elements */
        mSound = new SoundPlayer[mNumSFX];
        // Slot 0 is created but never loaded. mNumSFX must stay above the largest SFX identifier.
        for(int i = 0; i < mNumSFX; i++) {
            mSound[i] = new SoundPlayer();
        }

        mSound[SFX_KEY_PICKUP].loadSound(context, R.raw.key_pickup);
        mSound[SFX_DEATH].loadSound(context, R.raw.death);

        mSoundOn = mDatabase.getSound();
        mDifficulty = mDatabase.getDifficulty();
        mVibrateOn = getVibration();

        sizeToCanvas();

        mPaused = false;

        /** Gets an instance of the telephony service */
        mTelephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Retrieves character preference from the settings
     * @return chosen avatar
     */
    public int getCharacter() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        return settings.getInt(CHARACTER, SKETCHY);
    }

    /**
     * Retrieves vibration preference from the settings
     * @return false if user has turned off the vibration
     */
    public boolean getVibration() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext());
        return settings.getBoolean(VIBRATION, false);
    }

    /** Loads background image for specified level */
    public void loadBackground(int level) {
        int bgType = 0;

        /** Load background image */
        if (level <= 5) {
            bgType = 0;
        } else if (level <= 10) {
            bgType = 1;
        } else if (level <= 15) {
            bgType = 2;
        } else if (level <= 20) {
            bgType = 3;
        } else {
            bgType = 4;
        }

        int id = getContext().getResources().getIdentifier(mLevelBackgrounds[bgType], "drawable", mActivity.getPackageName());
        Bitmap imgTemp = BitmapFactory.decodeResource(getContext().getResources(), id);

        /** Convert to RGB_565 */
        imgBackground = imgTemp.copy(Bitmap.Config.RGB_565, false);

        imgTemp.recycle();
    }

    /** Loads most commonly used images and saves them into Bitmap variables for later use */
    public void initGfx() {       
        imgFooter = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.footer);
        // HUD_HEIGHT is used for clipping and camera centring, so the footer must be loaded before
        // any level is initialised.
        HUD_HEIGHT = imgFooter.getHeight();

        imgPopup = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.popup_large);
        imgResultsBackground = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.menu_bg);
        imgBlackoutMask = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.mask);
        mCongratulationsBackground = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.completed);
    }

    /** Handles changes in surface size */
    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);
    }

    /** Processes game logic for various game states */
    public void gameTick() {
        switch(currentState) {
        case GAME_INIT:
            initNewGame(mRestartLevel);
            switchGameState(GAME_RUNNING);
            break;      
        case GAME_RUNNING:
            /**
             * If game is paused or various messages are being shown, don't do any calculations
             */
            if (mIntroMessage || mPaused || mWarningMsgEnemy || mWarningMsgFall) return;

            mHeroState = mHero.getState();

            /**
             * If the Hero is on the death or win animation, don't do anything but wait for that 
             * particular animation to finish its cycle
             */
            if (mHeroState == Hero.STATE_FALLING || mHeroState == Hero.STATE_HIT || mHeroState == Hero.STATE_WARPING) {
                mHero.animate(1);
                break;
            }

            // Order matters here. The camera moves first, the hero is then placed relative to the
            // camera, and the level (including NPCs) updates before the collision test uses the
            // new positions.
            updateCamera(accelX, accelY);
            updateHero();
            mLevel.update();

            /**
             * Checks if the NPC has collided with Hero
             */
            if (mLevel.getNumNPC() > 0) {
                float hX = mHero.getX();
                float hY = mHero.getY();
                int hW = mHero.getWidth();
                int hH = mHero.getHeight();
                if (mLevel.heroVnpc(hX, hY, hW, hH)) {
                    mHero.setState(Hero.STATE_HIT);
                }
            }

            /** Update background clouds */
            if (mClouds != null) {
                // initLevel always creates exactly four clouds.
                mClouds[0].heartbeat();
                mClouds[1].heartbeat();
                mClouds[2].heartbeat();
                mClouds[3].heartbeat();
            }

            mLevelTime = System.currentTimeMillis() - mStartTime; 
            break;
        case GAME_LEVEL_TRANSITION:
            // switchGameState(GAME_LEVEL_TRANSITION) sets mMaxTransitionFrames to 72, so frames 0
            // to 72 are drawn and the level loads on the 73rd tick. Switching to GAME_RUNNING calls
            // initLevel for the already incremented level.
            mTransitionFrame++;
            if (mTransitionFrame > mMaxTransitionFrames) {
                switchGameState(GAME_RUNNING);
            }
            break;          
        }       
    }

    /** Initializes variables for new game */
    public void initNewGame(int level) {
        // Lives and total time reset per new game. mCurLevel is taken from the restart level.
        Hero.mLives = Hero.MAX_LIVES;
        mTotalTime = 0;
        mCurLevel = level;
    }

    /** Initializes level from map data, loads appropriate background and positions hero */
    public void initLevel() {
        // Going past the last level switches to GAME_COMPLETE, which overrides the GAME_RUNNING that
        // switchGameState has just stored.
        if (mCurLevel <= Level.MAX_LEVELS) {
            // The intro message blocks gameTick until it is touched away, and that touch starts
            // the level clock.
            mIntroMessage = true;
            loadBackground(mCurLevel);

            /** Load current level's map */
            mLevel.load(mCurLevel);

            /** Initialize camera position */           
            mCamera.startAt(Level.mHeroStartX - (mCanvasWidth / 2) + mHero.getWidth(), Level.mHeroStartY - ((mCanvasHeight - HUD_HEIGHT) / 2) + mHero.getHeight());

            /** Initialize Hero position */
            mHero.setX(Level.mHeroStartX);
            mHero.setY(Level.mHeroStartY);
            mHero.setState(Hero.STATE_MOVING);

            /** Create new background clouds */
            mClouds = new Cloud[4];
            int lW = mLevel.getWidth();
            int lH = mLevel.getHeight();
            for(int i = 0; i < mClouds.length; i++) {
                mClouds[i] = new Cloud(this, mCurLevel, lW, lH);
            }
        } else {
            switchGameState(GAME_COMPLETE);
        }
    }    

    /** Reset camera position according to new accelerometer values */
    public void updateCamera(float x, float y) {        
        mCamera.shiftX(x);
        mCamera.shiftY(y);
    }

    /** 
     * Updates movement of the Hero based on input from Camera or Level. Sets hero state to 
     * death (fall off the map, fall from too high) or win (portal reached with the key)
     */
    public void updateHero() {
        mHero.animate(1);

        /** Position Hero in the center of the screen relative to a given level */
        float newX = (mCanvasWidth / 2) - mHero.getWidth() + mCamera.getX();
        float newY = ((mCanvasHeight - HUD_HEIGHT) / 2) - mHero.getHeight()  + mCamera.getY();

        mHero.setX(newX);
        mHero.setY(newY);
        mHero.updateMotionFrame();

        /** Calculates Hero position from top and bottom corners */
        float hX = mHero.getX();
        float hY = mHero.getY();
        int hW = mHero.getWidth();
        int hH = mHero.getHeight();

        /** Check if Hero fell off the edge of the map */
        int alpha = -1;
        // The alpha is sampled only when the hero is right of or below the map origin. Otherwise
        // alpha stays -1 and no transparency fall is detected.
        if ((newX >= 0) && (newY > 0)) {
            alpha = mLevel.getAlpha(hX + (hW / 2), hY + (hH / 2));
        }

        // A fully transparent map pixel under the hero's centre means the hero has walked off the
        // map.
        if (alpha == 0) {
            mHero.setState(Hero.STATE_FALLING);
        }

        /** Check if Hero fell from too high */
        if (mLevel.getCellType(hX + (hW / 2), hY + (hH / 2), true) >= Level.TILE_VOID_START) {
            mHero.setState(Hero.STATE_FALLING);
        }

        /* Check for level tileEvent by overlapping hero rectangle over a tile */
        int[] overlayCell = {
                mLevel.getCellType(hX,     hY, false),
                mLevel.getCellType(hX + hW, hY, false),
                mLevel.getCellType(hX,     hY + hH, false),
                mLevel.getCellType(hX + hW, hY + hH, false)
        };

        for(int i = 0; i < 4; i++) {
            switch(overlayCell[i]) {
            case Level.TILE_KEY:
                if (mSoundOn && !mLevel.isKeyFound()) mSound[SFX_KEY_PICKUP].playSound();
                mLevel.keyFound();
                break;
            }
        }

        /** Check if Hero found time travel portal */
        if (mLevel.getCellType(hX + (hW / 2), hY + (hH / 2), false) == Level.TILE_EXIT) {
            if (mLevel.isKeyFound()) {
                mHero.setState(Hero.STATE_WARPING);
            }
        }
    }

    /**
     * Plays appropriate sound effect, uploads results, starts death animation based
     * on cause of death (enemy hit, fall), subtracts lives and finally switches to the game over
     * state when hero runs out of lives
     * @param type Type of death
     */
    public void deathToHero(int type) {
        float seconds;

        /** Play death sound */
        if (mSoundOn) {
            mSound[SFX_DEATH].playSound();
        }

        /** Vibrate the phone */
        if (mVibrateOn) {
            vibrate(200);
        }

        // The elapsed attempt time is added to mTotalTime and kept in seconds before the timers
        // restart at zero. For example, 12500 ms becomes 12.5.
        mEndTime = System.currentTimeMillis();
        mLevelTime = mEndTime - mStartTime;
        mTotalTime += mLevelTime;
        mStartTime = mEndTime;

        seconds = convertToSeconds(mLevelTime);

        mEndTime = System.currentTimeMillis();
        mStartTime = mEndTime;
        mLevelTime = 0;

        int x = (int)mHero.getX();
        int y = (int)mHero.getY();
        
        // The upload happens before the lives check, so every death, including the last one, is
        // reported.
        Remote.uploadDeath(mUserName, x, y, mCurLevel, mGameMode, type, seconds);

        // Lives are tested before mHero.death() runs. When mLives is already 0, the game switches
        // to GAME_OVER and the hero is not reset.
        if (Hero.mLives > 0) {
            mHero.death();
            mHero.setX(Level.mHeroStartX);
            mHero.setY(Level.mHeroStartY);
            mHero.setState(Hero.STATE_MOVING);

            /** Reset camera to home position */
            mCamera.reset();
            mLevel.keyReset();
            // A level with no keys counts its key as found at once, otherwise the portal could
            // never be used.
            if (mLevel.getNumKeys() == 0) mLevel.keyFound();
            mLevel.npcReset();
            
            // The first MAX_WARNINGS - 1 deaths of each type show a warning. From the third one
            // on, the level's intro story is shown instead.
            if (type == ENEMY_HIT) {
                mEnemyHits++;
                if (mEnemyHits < MAX_WARNINGS) {
                    mWarningMsgEnemy = true;
                } else {
                    mIntroMessage = true;
                }
            } else if (type == DEATH_FALL) {
                mDeathFalls++;
                if (mDeathFalls < MAX_WARNINGS) {
                    mWarningMsgFall = true;
                } else {
                    mIntroMessage = true;
                }
            }
        } else {
            switchGameState(GAME_OVER);
        }
    }

    /** 
     * Called when hero reaches the end of the level. Records time taken to complete the level, 
     * resets level time to zero, increments current level by one, starts transition animation 
     * and after the end switches to new level
     */
    public void heroClearedLevel() {
        float seconds;

        mEndTime = System.currentTimeMillis();
        mLevelTime = mEndTime - mStartTime;
        mTotalTime += mLevelTime;
        mStartTime = mEndTime; 
        
        seconds = convertToSeconds(mLevelTime);
        /** Save user's score into the local database and upload it */
        if (seconds > 0) {
            mDatabase.saveScore(mCurLevel, seconds, mGameMode, mUserName);
            Remote.uploadScore(false, mUserName, mCurLevel, seconds, mGameMode, mDifficulty);
            Remote.updateOnlineScores(false, mCurLevel, mGameMode);
        }

        mLevelTime = 0;

        /** Save user's level into the local database */
        mCurLevel++;
        mDatabase.saveLevel(mCurLevel);

        switchGameState(GAME_LEVEL_TRANSITION);
    }

    /** 
     * Processes events that result from touching the screen and are needed during various stages
     * of gameplay (e.g. dismiss intro message, pause the game, return to the menu)
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // On game over or game complete, any touch leaves for the main menu.
            if ((currentState == GAME_OVER) || (currentState == GAME_COMPLETE)) {
                mActivity.switchView(MAIN_MENU_SCREEN);
            } else if (currentState == GAME_RUNNING) {
                // Each touch dismisses only one message, in the order intro, enemy warning, fall
                // warning. Dismissing a message restarts mStartTime, so time spent reading it is
                // not counted. Pause is toggled only when no message is showing.
                if (mIntroMessage) {
                    mIntroMessage = false;
                    mStartTime = System.currentTimeMillis();
                } else if (mWarningMsgEnemy) {
                    mWarningMsgEnemy = false;
                    mStartTime = System.currentTimeMillis();
                } else if (mWarningMsgFall) {
                    mWarningMsgFall = false;
                    mStartTime = System.currentTimeMillis();
                } else {
                    mPaused = !mPaused;
                    if (mPaused) {
                        mPauseTimeStart = System.currentTimeMillis();
                    } else {
                        // Shifting mStartTime forward by the pause length keeps paused time out of
                        // mLevelTime. For example, a start at 10000 ms, a pause at 15000 and a
                        // resume at 18000 move the start to 13000, so the level time at 18000 is
                        // 5000.
                        mPauseTimeDuration = System.currentTimeMillis() - mPauseTimeStart;
                        mStartTime += mPauseTimeDuration;
                    }
                }
            }       
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        drawToBackBuffer();
        canvas.drawBitmap(imgBackBuffer, 0, 0, mPaint);
    }
    
    public void drawToBackBuffer() {
        switch(currentState) {
        case GAME_RUNNING:              
            /** Clip drawing rectangle to protect HUD from being drawn over */
            mCanvas.save();
            // REPLACE discards any earlier clip, including the full-screen clip left by
            // drawMessages, and limits drawing to the play area above the HUD.
            mCanvas.clipRect(0, 0, mCanvasWidth, mCanvasHeight - HUD_HEIGHT, Region.Op.REPLACE);

            /** In the dark game mode, draw all graphical elements with accordance to blacken screen mask */
            if (mGameMode == BLACKOUT_MODE) {
                /** Limit drawing area to visible area and make all colors black */
                mPaint.setColor(0xff000000);
                mCanvas.drawRect(0, 0, mCanvasWidth, mCanvasHeight - HUD_HEIGHT, mPaint);
                mCanvas.clipPath(mDarkPath);
            }

            /** Draw background to the game canvas */
            mCanvas.drawBitmap(imgBackground, 0, 0, mPaint);

            /** Draw level */
            mCamera.translate(mCanvas);
            mLevel.draw(mCanvas);
            mLevel.npcDraw(mCanvas);
            mCanvas.restore();

            /** In the dark game mode, use blackout mask on all graphical elements after the level has been drawn */
            if (mGameMode == BLACKOUT_MODE) {
                /** Draw blackening mask */
                mCanvas.drawBitmap(imgBlackoutMask, (mCanvasWidth - imgBlackoutMask.getWidth() - mHero.getWidth()) / 2, ((mCanvasHeight - imgBlackoutMask.getHeight()) / 2) - mHero.getHeight(), mPaint);
            }

            /** Draw hero on top of the level*/
            mHero.draw(mCanvas);

            /** Draw background clouds */
            if ((mClouds != null) && (mGameMode != BLACKOUT_MODE)) {
                mCanvas.save();
                mCamera.translate(mCanvas);
                mClouds[0].draw(mCanvas);
                mClouds[1].draw(mCanvas);
                mClouds[2].draw(mCanvas);
                mClouds[3].draw(mCanvas);                   
                mCanvas.restore();
            }

            /** Draw HUD and messages that will be displayed on top layer */
            drawHUD();
            drawMessages();
            break;
        case GAME_OVER:
            drawGameOver();
            break;
        case GAME_LEVEL_TRANSITION:
            drawLevelTransition();
            break;
        case GAME_COMPLETE:
            drawGameComplete();
            break;
        }
    }
        
    /** Paints frames per second counter if needed */
    public void drawFPS() {
        if(mFPSStartTime == -1) {
            mFPSStartTime = SystemClock.elapsedRealtime();
            mCounter = 0;
        }

        long now = SystemClock.elapsedRealtime();
        long delay = now - mFPSStartTime;  

        mPaint.setColor(0xffff00ff);
        mCanvas.drawText(mFps + " fps", mCanvasWidth - 50, textPadding, mPaint); 
        if(delay > ONE_SECOND) {
            mFPSStartTime = now;
            mFps = mCounter;
            mCounter = 0;
        }
        mCounter++;
    }

    /** Paints dynamic messages of current level according to context */
    public void drawMessages() {
        // Intro strings are indexed from zero, so level 1 uses entry 0. When several flags are
        // set, intro beats pause, then the enemy warning, then the fall warning.
        if (mIntroMessage) hudText = mIntroStrings[mCurLevel - 1];
        else if (mPaused) hudText = mActivity.getApplicationContext().getString(R.string.pause_msg);
        else if (mWarningMsgEnemy) hudText = mActivity.getApplicationContext().getString(R.string.enemy_warning);
        else if (mWarningMsgFall) hudText = mActivity.getApplicationContext().getString(R.string.fall_warning);

        if (mIntroMessage || mPaused || mWarningMsgEnemy || mWarningMsgFall) {
            /** Reset clipping area to all screen */
            mCanvas.clipRect(0, 0, mCanvasWidth, mCanvasHeight, Region.Op.REPLACE);

            mPaint.setColor(0xffffffff);
            /** Draw pop-up background */
            int popW = imgPopup.getWidth();
            int popH = imgPopup.getHeight();
            mCanvas.drawBitmap(imgPopup, (mCanvasWidth - popW) / 2, (mCanvasHeight - popH) / 2,  mPaint);
            /** Write text inside pop-up */
            mCanvas.drawText(hudText, (mCanvasWidth - mPaint.measureText(hudText)) / 2, (mCanvasHeight / 2) - 4, mPaint);
            // The shared hudText is overwritten here, so each frame has to set the first message
            // again above.
            hudText = mActivity.getApplicationContext().getString(R.string.touch_screen_to_continue);
            mCanvas.drawText(hudText, (mCanvasWidth - mPaint.measureText(hudText)) / 2, (mCanvasHeight / 2) - 4 + mPaint.getFontSpacing() * 2, mPaint);
        }   
    }

    /** Paints Head-Up Display (HUD) elements during gameplay */
    public void drawHUD() {
        /** Draw level status bar */
        mCanvas.drawBitmap(imgFooter, 0, mCanvasHeight - imgFooter.getHeight(), mPaint);
        mPaint.setColor(0xffffffff);

        /** Draw time info */
        String hudText = mActivity.getApplicationContext().getString(R.string.time) + ": " + (mLevelTime / ONE_SECOND);
        mCanvas.drawText(hudText, textPadding, mCanvasHeight - 4, mPaint);

        /** Draw level info */
        hudText = mActivity.getApplicationContext().getString(R.string.level) + ": " + mCurLevel;         
        mCanvas.drawText(hudText, (mCanvasWidth - mPaint.measureText(hudText)) / 2, mCanvasHeight - 4, mPaint);

        /** Draw lives info */
        hudText = mActivity.getApplicationContext().getString(R.string.lives) + ": " + Hero.mLives;    
        mCanvas.drawText(hudText, mCanvasWidth - mPaint.measureText(hudText) - textPadding, mCanvasHeight - 4, mPaint);
    }

    /** Level switch transition */
    public void drawLevelTransition() {
        int idx = mTransitionFrame;
        int row = 0;
        int h = mCanvasHeight / 16;

        mPaint.setColor(0xff000000);

        // Row i is filled with (mTransitionFrame - 2*i) blocks of 16 pixels, which gives a
        // diagonal wipe. With a 320-pixel canvas h is 20, so 21 rows are drawn. The bottom row
        // starts at frame 41 and needs 30 blocks to span 480 pixels, so the screen is fully black
        // by frame 70 of 72.
        for(int i = 0; i <= h; i++) {
            for (int x = 0; x < idx; x++) {
                mCanvas.drawRect(x * 16, row, (x * 16) + 16, row + 16, mPaint);
            }   
            idx-=2;
            row += 16;
        }

        /** During last stages of transition, display loading message */
        if (mTransitionFrame > 30) {
            String text = "Loading...";
            mPaint.setColor(0xff00ff00);
            mCanvas.drawText(text, (mCanvasWidth - mPaint.measureText(text)) / 2, mCanvasHeight / 2, mPaint);            
        }
    }

    /** Game over message */
    public void drawGameOver() {
        /** Set background */
        mCanvas.drawBitmap(imgResultsBackground, 0, 0, mPaint);

        mPaint.setColor(0xffffffff);
        // The text size is reset to 14 before drawing the result text.
        mPaint.setTextSize(14);

        String text = mActivity.getApplicationContext().getString(R.string.game_over);
        mCanvas.drawText(text, (mCanvasWidth - mPaint.measureText(text)) / 2, (mCanvasHeight / 2), mPaint);
        text = mActivity.getApplicationContext().getString(R.string.restart);
        mCanvas.drawText(text, (mCanvasWidth - mPaint.measureText(text)) / 2, (mCanvasHeight / 2) + mPaint.getFontSpacing() * 2, mPaint);
    }

    /** Game complete message */
    public void drawGameComplete() {
        /** Set background */
        mCanvas.drawBitmap(mCongratulationsBackground, 0, 0, mPaint);

        mPaint.setColor(0xffffffff);
        mPaint.setTextSize(14);
        String text = mActivity.getApplicationContext().getString(R.string.restart);
        mCanvas.drawText(text, (mCanvasWidth - mPaint.measureText(text)) / 2, mCanvasHeight - mPaint.getFontSpacing(), mPaint);     
    }

    /** Switches between the game states (new game, running, game over, complete, transition) */
    public void switchGameState(int state) {
        currentState = state;   
        switch (state) {
        case GAME_RUNNING:
            initLevel();            
            break;
        case GAME_LEVEL_TRANSITION:
            mTransitionFrame = 0;
            mMaxTransitionFrames = 72;
            break;
        }
    }

    /** Make the device vibrate on hits (optional) */
    public void vibrate(int duration) {
        mVibrator.vibrate(duration);
    }  

    /** Accelerometer support */
    public final SensorListener sensorAccelerometer = new SensorListener() {
        public void onSensorChanged(int sensor, float[] values) {
            /** Gets X, Y and Z components of device's acceleration */
            accelX = values[0];
            // The Y reading is negated before it is passed to the camera as its vertical shift.
            accelY = -values[1];
            accelZ = values[2];
        }
        public void onAccuracyChanged(int sensor, int accuracy) {}
    };

    /** Get current game mode */
    public int getGameMode() {
        return mGameMode;
    }

    /** Converts milliseconds to seconds */
    public float convertToSeconds(float number) {
        return number / 1000.0f;
    }

    /** SurfaceView interface required method */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;     
        sizeToCanvas();
    }

    /** Makes the back buffer and the dark-mode circle at the canvas size */
    private void sizeToCanvas() {
        // The back buffer uses RGB_565, like the holder format set in the constructor.
        imgBackBuffer = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Bitmap.Config.RGB_565);
        mCanvas = new Canvas(imgBackBuffer);
        mDarkPath = new Path();
        // The dark-mode circle has radius 70 and is centred on the hero's screen position. With
        // the default 480x320 canvas, the centre is (240 - width/2, 160 - height).
        mDarkPath.addCircle((mCanvasWidth / 2) - (mHero.getWidth() / 2), (mCanvasHeight / 2) - mHero.getHeight(), 70, Path.Direction.CCW);
    }

    /** SurfaceView interface required method */
    public void surfaceCreated(SurfaceHolder holder) {
        // A finished Thread cannot be restarted, so each new surface gets a new SurfaceThread.
        mThread = new SurfaceThread(holder);
        mThread.setRunning(true);
        mThread.start();
    }

    /** SurfaceView interface required method */
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        mThread.setRunning(false);

        // join is retried through interrupts so the surface is not released while the thread may
        // still draw to it.
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {}
        }
    }

    /** Frees up allocated resources and exits the game */
    public void cleanUp() {
        mThread.setRunning(false);
        // Waits for the tick in progress, which still uses what is cleared below.
        try {
            mThread.join();
        } catch (InterruptedException e) {}
        mHero = null;
        mLevel = null;          
        mCamera = null;
        mClouds = null;         
        unregisterListener();
        mActivity.finish();
    }

    /** Pause the game */
    public void pause(boolean accelerometer) {
        // The touch that resumes takes the paused time off the level time from here.
        if (!mPaused) mPauseTimeStart = System.currentTimeMillis();
        mPaused = true;
        if (accelerometer) {
            unregisterListener();
        }
    }

    /** Resume the game */
    public void resume() {
    }

    /** Register accelerometer listener */
    public void registerListener() {
        mSensorManager.registerListener(sensorAccelerometer, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
    }

    /** Unregister accelerometer listener */
    public void unregisterListener() {
        mSensorManager.unregisterListener(sensorAccelerometer);
    }   

    /** Thread in which game logic updates and drawing run */
    class SurfaceThread extends Thread {
        private SurfaceHolder mSurfaceHolder;
        private volatile boolean mRunning = false;
        private Canvas c = null;

        public SurfaceThread(SurfaceHolder surfaceHolder) {
            mSurfaceHolder = surfaceHolder;
        }

        @Override
        public void run() {         
            // Tick and draw run under one lock on the holder. The canvas is posted in finally even
            // if the tick throws.
            while (mRunning) {              
                try {
                    c = mSurfaceHolder.lockCanvas();                    
                    synchronized (mSurfaceHolder) {
                        gameTick();
                        draw(c);
                    }   
                } finally {
                    if (c != null) mSurfaceHolder.unlockCanvasAndPost(c);
                }                       
            }     
        }

        public void setRunning(boolean b) {
            mRunning = b;
        }
    }
}
