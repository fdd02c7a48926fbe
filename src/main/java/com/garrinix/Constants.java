/*
 * Shared constants for the game: the log tag, time units in milliseconds, preference keys, small
 * integer codes for characters, difficulty, game modes, game states and screens, level counts for
 * the two editions, and the table and column names that Database uses to build its SQL. Classes
 * implement this interface so they can use the names without qualifying them, as Database does.
 */
package com.garrinix;

public interface Constants {
	
	/** DEBUGGING **/
	public static final String LOG_TAG 						= "Amazed2";

	/** MISCELLANEOUS **/
	public static final long ONE_SECOND 		= 1000; // milliseconds
	public static final long TEN_MILLIS 		= 10; // milliseconds	
	public static final String VIBRATION		= "vibration";
	public static final String CHARACTER		= "character";
	public static final String FAKE_USER		= "fakeUser"; 
	/**
	 * As an interface field this is implicitly public, static and final, so the value stays false
	 * at run time and cannot be switched from code.
	 */
	public static boolean mLiteEdition 			= false; // we need to know if we're using the lite edition of amazed2 or not
	public static final int NULL_STATE 			= -1;
	public static boolean mCanFly				= false;
	public static final int TOP_TEN				= 10;
	public static final int SKETCHY				= 1;
	public static final int LOLA				= 2;
	/**
	 * Difficulty codes start at 200 and game states at 400, so neither range overlaps the small
	 * codes used for characters, modes and screens.
	 */
	public static final int EASY_GAME			= 200;
	public static final int MEDIUM_GAME			= 201;
	public static final int HARD_GAME			= 202;
	/**
	 * Mode values 1 to 3 repeat values used by SKETCHY, LOLA and the screen ids, so compare a mode
	 * only with other mode constants.
	 */
	public static final int CLASSIC_MODE		= 1;
	public static final int ARCADE_MODE			= 2;
	public static final int BLACKOUT_MODE		= 3;
	
	
	/** LEVELS **/ // the number of levels in the game depends on which version we are running!
	public static final int LITE_EDITION_LEVELS 	= 6;
	public static final int FULL_VERSION_LEVELS 	= 25;

	
	/** DATABASE VARIABLES **/
	public static final String TABLE_HIGHSCORE = "highscore";
	public static final String HIGHSCORE_ID = "HighScoreId";
	public static final String HIGHSCORE_LEVEL = "Level";
	public static final String HIGHSCORE_TIME = "Time";
	public static final String HIGHSCORE_GAMETYPE = "GameType";  
	/**
	 * USER_NAME and USER_LEVEL below reuse the same column names as the highscore columns; they
	 * live in different tables, so they do not clash.
	 */
	public static final String HIGHSCORE_NAME = "Name";
	public static final String TABLE_USER = "user";
	public static final String USER_ID = "UserId";
	public static final String USER_NAME = "Name";
	public static final String USER_LEVEL = "Level";
	public static final String USER_SOUND ="Sound";
	public static final String USER_DIFFICULTY = "Difficulty";
	
	
	/** GAME STATES **/
	public static final int GAME_INIT = 400;
	public static final int GAME_RUNNING = 401;
	public static final int GAME_OVER = 402;
	public static final int GAME_COMPLETE = 403;
	public static final int GAME_LEVEL_TRANSITION = 404;

	/** SCREENS **/
	public static final int SPLASH_SCREEN 			= 1;
	public static final int MAIN_MENU_SCREEN		= 2;
	public static final int HIGHSCORES_SCREEN		= 3;
	public static final int OPTIONS_SCREEN			= 4;
	public static final int ABOUT_SCREEN			= 5;
	public static final int HELP_SCREEN				= 6;
	public static final int DIFFICULTY_SCREEN		= 7;
	public static final int START_GAME				= 8;
	public static final int RESUME_SCREEN			= 9;
	public static final int USER_SCREEN				= 10;
	public static final int CHARACTER_SCREEN		= 11;
	public static final int BUY_FULL_VERSION		= 12;
	
	/** MENU **/
	public static final int SOUND_ON 				= 1;
	public static final int SOUND_OFF 				= 0;
	
}
