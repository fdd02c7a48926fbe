/*
 * Persists one player profile and a high-score list in a local SQLite file through Android's
 * SQLiteOpenHelper. Each public method opens the shared connection, builds and runs one SQL
 * statement, and closes the connection and the last cursor in its finally block. Any exception is
 * caught, and the method returns its default value. createTables must run before the other
 * methods, because the helper's onCreate does nothing. The per-user methods all read or write the
 * row whose UserId is 1, which createUser produces when the table is empty.
 */
package com.garrinix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrinix.Constants;

public class Database implements Constants {

	/**
	 * Static, so every Database instance uses one connection; closing it through one instance
	 * closes it for all, and openDatabase reopens it on the next call.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Static scratch buffer that each method overwrites with its statement before running it.
	 */
	private static String sql = "";
	private DatabaseHelper mDatabaseHelper;
	/**
	 * Holds only the most recent query's cursor, so closeDatabase closes just that one.
	 */
	private Cursor mCursor;

	/* database version */
	private static final int DATABASE_VERSION = 1;

	/* database name */
	private static final String DATABASE_NAME = "amtwo.db";

	/* extends helper class */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/* constructor */
		DatabaseHelper(Context context) {
			// Tables are not created in onCreate; createTables issues its own CREATE TABLE IF NOT
			// EXISTS statements instead.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/* called when database is created */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		/* called when we need to upgrade the schema for the database */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/* standard constructor */
	public Database(Context appContext) {
		mDatabaseHelper = new DatabaseHelper(appContext);
	}

	/* opens the database */
	public void openDatabase() {
		// Reopens the connection when a previous call has already closed it.
		if (db == null || !db.isOpen()) {
			db = mDatabaseHelper.getWritableDatabase();
		}
	}

	/* closes the database */
	public void closeDatabase() {
		if (db != null && db.isOpen()) 
			db.close();
		if (mCursor != null) 
			mCursor.close();
	}

	/* creates the database tables */
	public void createTables() {
		// IF NOT EXISTS makes repeated calls harmless, so this can run on every start.
		try {
			openDatabase();

			/* create highscore table */
			sql = "CREATE TABLE IF NOT EXISTS " + TABLE_HIGHSCORE + " (" +
					HIGHSCORE_ID + " INTEGER PRIMARY KEY, " +
					HIGHSCORE_LEVEL + " INTEGER," +
					HIGHSCORE_TIME + " FLOAT," +
					HIGHSCORE_GAMETYPE + " INTEGER," +
					HIGHSCORE_NAME + " VARCHAR)";
			db.execSQL(sql);

			/* create user table */
			sql = "CREATE TABLE IF NOT EXISTS " + TABLE_USER + "(" +
					USER_ID + " INTEGER PRIMARY KEY, " + 
					USER_NAME + " VARHAR," +
					USER_LEVEL + " INTEGER," +
					USER_SOUND +" INTEGER, " +
					USER_DIFFICULTY + " INTEGER);";
			db.execSQL(sql);
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
	}

	/* kills the database tables */
	public void killTables() {
		// DROP has no IF EXISTS here; if dropping the user table throws, the highscore drop is
		// skipped.
		try {
			openDatabase();

			/* drop user table */
			sql = "DROP TABLE " + TABLE_USER;
			db.execSQL(sql);

			/* drop highscore table */
			sql = "DROP TABLE " + TABLE_HIGHSCORE;
			db.execSQL(sql);
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
	}

	/* creates a user in the database */
	public void createUser(String userName) {
		try {
			openDatabase();
			sql = "SELECT " + USER_ID + " FROM " + TABLE_USER;
			mCursor = db.rawQuery(sql, null);
			int numResults = mCursor.getCount();
			// The new id is the row count plus one, so an empty table gives id 1, the row every
			// per-user method targets; the new row starts with level 1, sound 1 (equal to
			// SOUND_ON) and difficulty 1.
			int userID = numResults + 1;
			sql = "INSERT INTO " + TABLE_USER + " (" + 
					USER_ID + "," + 
					USER_NAME + "," +
					USER_LEVEL + "," + 
					USER_SOUND + "," + 
					USER_DIFFICULTY + ") " +
					"VALUES (" + userID + ",?, 1, 1, 1);";
			// The name is bound as a parameter, while the other values are written into the SQL
			// text.
			db.execSQL(sql, new Object[] { userName });
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
	}

	
	public void updateUserName(String newName) {
		try {
			openDatabase();
			sql = "UPDATE " + TABLE_USER + 
					" SET " + USER_NAME + " = ? WHERE " + USER_ID + " = 1;";
			db.execSQL(sql, new Object[] { newName });
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
	}
	
	
	/* return the user name from the database */
	public String getUserName() {
		// Returned when there is no user row or the query fails, because getString then throws.
		String user = "VOID";
		try {
			openDatabase();
			sql = "SELECT " + USER_NAME + 
					" FROM " + TABLE_USER + 
					" WHERE " + USER_ID + " = 1;";
			mCursor = db.rawQuery(sql,null);
			int nameCol = mCursor.getColumnIndex(USER_NAME);
			mCursor.moveToFirst();
			user = mCursor.getString(nameCol);
		} catch (Exception e) {
		} finally {
			closeDatabase();
		}
		return user;
	}

	
	public int getNumUsers() {
		int numUsers = 0;
		try {
			openDatabase();
			sql = "SELECT " + USER_ID + " FROM " + TABLE_USER;
			mCursor = db.rawQuery(sql, null);
			// Counts rows by fetching every id.
			numUsers = mCursor.getCount();
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
		return numUsers;
	}


	public void setSound(boolean on) {
		int val = SOUND_OFF;
		if (on) val = SOUND_ON;
		try {
			openDatabase();
			sql = "UPDATE " + TABLE_USER + 
					" SET " + USER_SOUND + " = " + val + " WHERE " + USER_ID + " = 1;";
			db.execSQL(sql);
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
	}
	
	
	public boolean getSound() {
		boolean soundOn = false;
		try {
			openDatabase();
			sql = "SELECT " + USER_SOUND +
					" FROM " + TABLE_USER +
					" WHERE " + USER_ID + " = 1;";
			mCursor = db.rawQuery(sql,null);
			int soundCol = mCursor.getColumnIndex(USER_SOUND);
			mCursor.moveToFirst();
			// Any stored value other than SOUND_ON reads as off.
			if (mCursor.getInt(soundCol) == SOUND_ON) soundOn = true;
			else soundOn = false;
		} catch (Exception e) {
		} finally {
			closeDatabase();
		}
		return soundOn;
	}

	
	public void saveLevel(int level) {
		// Only raises the stored level: with 3 stored, saveLevel(2) writes nothing and
		// saveLevel(5) writes 5. getLevel opens and closes the connection before this method
		// reopens it.
		if (level > getLevel()) {
			try {
				openDatabase();
				sql = "UPDATE " + TABLE_USER +
						" SET " + USER_LEVEL + " = " + level + " WHERE " + USER_ID + " = 1;";
				db.execSQL(sql);
			} catch (Exception e) {

			} finally {
				closeDatabase();
			}
		}
	}

	
	public int getLevel() {
		// Default level returned when there is no user row or the read fails.
		int level = 1;
		try {
			openDatabase();
			sql = "SELECT " + USER_LEVEL +
					" FROM " + TABLE_USER +
					" WHERE " + USER_ID + " = 1;";
			mCursor = db.rawQuery(sql,null);
			int levelCol = mCursor.getColumnIndex(USER_LEVEL);
			mCursor.moveToFirst();
			level = mCursor.getInt(levelCol);
		} catch (Exception e) {
		} finally {
			closeDatabase();
		}
		return level;
	}


	public void setDifficulty(int difficulty) {
		try {
			openDatabase();
			sql = "UPDATE " + TABLE_USER + 
					" SET " + USER_DIFFICULTY + " = " + difficulty + " WHERE " + USER_ID + " = 1;";
			db.execSQL(sql);
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
	}
	
	
	public int getDifficulty() {
		// Default difficulty returned when there is no user row or the read fails.
		int difficulty = 1;
		try {
			openDatabase();
			sql = "SELECT " + USER_DIFFICULTY +
					" FROM " + TABLE_USER +
					" WHERE " + USER_ID + " = 1;";
			mCursor = db.rawQuery(sql,null);
			int difficultyCol = mCursor.getColumnIndex(USER_DIFFICULTY);
			mCursor.moveToFirst();
			difficulty = mCursor.getInt(difficultyCol);
		} catch (Exception e) {
		} finally {
			closeDatabase();
		}
		return difficulty;
	}
	
	
	/* saves a highscore */
	public void saveScore(int level, float time, int gametype, String name) {
		try {
			openDatabase();
			sql = "SELECT " + HIGHSCORE_ID + " FROM " + TABLE_HIGHSCORE;
			mCursor = db.rawQuery(sql, null);
			int numResults = mCursor.getCount();
			// The id is the row count plus one, as in createUser, and the float time is written
			// into the SQL as text.
			int highscoreID = numResults + 1;
			sql = "INSERT INTO " + TABLE_HIGHSCORE + " (" +
					HIGHSCORE_ID + "," +
					HIGHSCORE_LEVEL + "," +
					HIGHSCORE_TIME + "," +
					HIGHSCORE_GAMETYPE + "," +
					HIGHSCORE_NAME + ") " + 
					"VALUES (" + highscoreID + "," + level + "," + time + "," + gametype + ",?);";
			db.execSQL(sql, new Object[] { name });
		} catch (Exception e) {

		} finally {
			closeDatabase();
		}
	}

	/* gets a list of names for determined level and game mode */
	public String[] getNames(int level, int amount, int gametype) {
		String[] names = null;
		try {
			openDatabase();
			sql = "SELECT " + HIGHSCORE_NAME +
					" FROM " + TABLE_HIGHSCORE +
					" WHERE " +
					HIGHSCORE_LEVEL + " = " + level + " AND " + 
					HIGHSCORE_GAMETYPE + " = " + gametype +
					" ORDER BY " + HIGHSCORE_TIME + " ASC;";			
			mCursor = db.rawQuery(sql,null);
			int nameCol = mCursor.getColumnIndex(HIGHSCORE_NAME);
			mCursor.moveToFirst();
			int count = mCursor.getCount();
			// The array size comes from amount, not from the number of rows. For example, amount
			// 10 with 3 matching rows gives 3 names, fastest time first, followed by 7 empty
			// strings. The result stays null if the query fails before this line.
			names = new String[amount];
			for (int i = 0; i < count; i++) {
				names[i] = mCursor.getString(nameCol);
				mCursor.moveToNext();
			}
			for (int i = count; i < names.length; i++) {
				names[i] = "";
			}
		} catch (Exception e) {
		} finally {
			closeDatabase();
		}
		return names;
	}

	/* gets a list of scores for determined level and game mode */
	public float[] getScores(int level, int amount, int gametype) {
		float[] scores = null;
		try {
			openDatabase();
			sql = "SELECT " + HIGHSCORE_TIME +
					" FROM " + TABLE_HIGHSCORE +
					" WHERE " +
					HIGHSCORE_LEVEL + " = " + level + " AND " + 
					HIGHSCORE_GAMETYPE + " = " + gametype +
					" ORDER BY " + HIGHSCORE_TIME + " ASC;";				
			mCursor = db.rawQuery(sql,null);
			int timeCol = mCursor.getColumnIndex(HIGHSCORE_TIME);
			mCursor.moveToFirst();
			int count = mCursor.getCount();
			// Uses the same WHERE and ORDER BY clauses as getNames, with unused slots set to 0
			// instead of "".
			scores = new float[amount];
			for (int i = 0; i < count; i++) {
				scores[i] = mCursor.getFloat(timeCol);
				mCursor.moveToNext();
			}
			for (int i = count; i < scores.length; i++) {
				scores[i] = 0;
			}
		} catch (Exception e) {
		} finally {
			closeDatabase();
		}
		return scores;
	}
}
