/*
 * Checks the menu screens by opening them as Robolectric activities and clicking their views. The
 * static helpers are shared with GameTest and OnlineScoresTest. Robolectric only records a started
 * activity, so started pops that recorded intent and checks its class, and click then builds the
 * activity from it. returnResult carries a finished screen's result back to the screen that opened
 * it, as the system would. Each test starts with an empty app database, which is why most tests
 * call createTables first.
 */
package com.garrinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrinix.database.Database;
import com.garrinix.menu.AboutActivity;
import com.garrinix.menu.CharacterActivity;
import com.garrinix.menu.DifficultyActivity;
import com.garrinix.menu.HelpActivity;
import com.garrinix.menu.HighScoresActivity;
import com.garrinix.menu.HighScoresTypeActivity;
import com.garrinix.menu.MainMenuActivity;
import com.garrinix.menu.OptionsActivity;
import com.garrinix.menu.ResumeActivity;
import com.garrinix.menu.SplashActivity;
import com.garrinix.menu.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Database database = new Database(context);

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, postCreate, resume and visible, so its
		// views are ready to query.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> type) {
		// The intent targets the activity itself and carries no extras.
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The intent of the next activity started, which must be of the given type. */
	static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so
		// consecutive calls see consecutive starts. When nothing was started it returns null, and
		// the next line then fails the test with NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks a view and opens the activity that the click starts, which must be of the given type. */
	static <T extends Activity> T click(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		// The click must come first; only then is there a started intent to open.
		return open(type, started(from, type));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void touch(Activity activity) {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Sends a finished activity's result back to the activity that started it. */
	static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The result is delivered against the intent that started the finished activity, so the
		// receiver can match it to its request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void mainMenuShowsItsButtonsAndCreatesTheTables() {
		// With no user yet, the main menu starts the splash and creates both tables in amtwo.db.
		MainMenuActivity firstRun = open(MainMenuActivity.class);
		started(firstRun, SplashActivity.class);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("amtwo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?)", new String[] { "highscore", "user" });
		assertEquals(2, tables.getCount());
		db.close();

		database.createUser("Ann");
		MainMenuActivity menu = open(MainMenuActivity.class);
		assertEquals("New game", text(menu, R.id.buttonNewGame));
		assertEquals("Continue", text(menu, R.id.buttonContinueGame));
		assertEquals("High scores", text(menu, R.id.mButtonHighScores));
		assertEquals("Options", text(menu, R.id.mButtonOptions));
		assertEquals("Help", text(menu, R.id.mButtonHelp));
		// The full-version button is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.buttonFullVersion).getVisibility());
		// a known user gets no splash
		assertNull(shadowOf(menu).getNextStartedActivity());

		// The same menu is clicked again and again; each started call pops only the intent that
		// the click just queued.
		click(menu, R.id.buttonNewGame, DifficultyActivity.class);
		click(menu, R.id.buttonContinueGame, ResumeActivity.class);
		click(menu, R.id.mButtonHighScores, HighScoresTypeActivity.class);
		click(menu, R.id.mButtonOptions, OptionsActivity.class);
		click(menu, R.id.mButtonHelp, HelpActivity.class);
	}

	@Test
	public void firstRunShowsTheSplashThenTheNameScreen() {
		MainMenuActivity menu = open(MainMenuActivity.class);
		SplashActivity splash = open(SplashActivity.class, started(menu, SplashActivity.class));
		assertEquals(context.getString(R.string.welcome_msg), text(splash, R.id.textViewSplash));

		touch(splash);
		// Touching the splash finishes it. Once its result is back, the menu opens the name
		// screen.
		returnResult(splash, menu);
		started(menu, UserActivity.class);
	}

	private UserActivity submitName(String name) {
		UserActivity user = open(UserActivity.class);
		((EditText) user.findViewById(R.id.editTextName)).setText(name);
		user.findViewById(R.id.buttonSubmit).performClick();
		assertTrue(user.isFinishing());
		// A submitted name finishes the screen with result code 10.
		assertEquals(10, shadowOf(user).getResultCode());
		return user;
	}

	@Test
	public void nameScreenStoresCreatesRenamesAndMakesUpNames() {
		database.createTables();
		submitName("Ann");
		assertEquals("Ann", database.getUserName());
		// A second name renames the one user instead of adding a user, so the count stays 1.
		submitName("Bob");
		assertEquals("Bob", database.getUserName());
		assertEquals(1, database.getNumUsers());

		// A one-letter name is not kept; a made-up name of "blackswan" and one to three digits is
		// stored instead.
		submitName("B");
		assertTrue(database.getUserName(), database.getUserName().matches("blackswan\\d{1,3}"));

		UserActivity user = open(UserActivity.class);
		// Leaving with back stores a made-up name of "am2" and one to three digits, still as the
		// only user.
		user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(user.isFinishing());
		assertTrue(database.getUserName(), database.getUserName().matches("am2\\d{1,3}"));
		assertEquals(1, database.getNumUsers());

		// key Z on the menu opens the name screen too
		MainMenuActivity menu = open(MainMenuActivity.class);
		menu.onKeyDown(KeyEvent.KEYCODE_Z, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
		started(menu, UserActivity.class);
	}

	private void showLevel(HighScoresActivity scores, int level) {
		((Spinner) scores.findViewById(R.id.spinnerLevel)).setSelection(level - 1);
		// setSelection only queues the selection listener on the main looper; idle runs it, and
		// the listener loads the chosen level's scores.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void localHighScoresListTheModesBestTimesOfALevel() {
		database.createTables();
		// Arguments are level, time, game type and name. Classic level 1 lists Bob's 8.25 before
		// Ann's 12.5. Cat is type 3 and Dan is level 2, so neither appears until their own view is
		// shown.
		database.saveScore(1, 12.5f, 1, "Ann");
		database.saveScore(1, 8.25f, 1, "Bob");
		database.saveScore(1, 3f, 3, "Cat");
		database.saveScore(2, 5f, 1, "Dan");
		HighScoresTypeActivity type = open(HighScoresTypeActivity.class);

		HighScoresActivity classic = click(type, R.id.buttonClassic, HighScoresActivity.class);
		assertEquals("Bob", text(classic, R.id.txtFirstName));
		// Times show as the float's text followed by "s".
		assertEquals("8.25s", text(classic, R.id.txtFirstTime));
		assertEquals("Ann", text(classic, R.id.txtSecondName));
		assertEquals("12.5s", text(classic, R.id.txtSecondTime));
		// Rows without a score are blank.
		assertEquals("", text(classic, R.id.txtThirdName));
		showLevel(classic, 2);
		assertEquals("Dan", text(classic, R.id.txtFirstName));
		assertEquals("", text(classic, R.id.txtSecondName));

		// The same type screen is clicked again; blackout shows its own header and only Cat on
		// level 1.
		HighScoresActivity blackout = click(type, R.id.buttonBlackout, HighScoresActivity.class);
		assertEquals("Blackout High Scores", text(blackout, R.id.highscoresHeader));
		assertEquals("Cat", text(blackout, R.id.txtFirstName));
		assertEquals("", text(blackout, R.id.txtSecondName));
	}

	@Test
	public void optionsKeepSoundAndVibrationAndOpenTheirScreens() {
		database.createTables();
		database.createUser("Ann");
		OptionsActivity options = open(OptionsActivity.class);
		// A new user starts with sound on and vibration off.
		assertTrue(((RadioButton) options.findViewById(R.id.mSoundOn)).isChecked());
		assertTrue(((RadioButton) options.findViewById(R.id.mVibrationOff)).isChecked());
		options.findViewById(R.id.mSoundOff).performClick();
		options.findViewById(R.id.mVibrationOn).performClick();
		// Sound is kept in the database, but vibration is kept in the default preferences under
		// "vibration".
		assertFalse(database.getSound());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vibration", false));

		// A fresh screen shows the stored choices, so they outlast the activity.
		options = open(OptionsActivity.class);
		assertTrue(((RadioButton) options.findViewById(R.id.mSoundOff)).isChecked());
		assertTrue(((RadioButton) options.findViewById(R.id.mVibrationOn)).isChecked());
		click(options, R.id.buttonChangeCharacter, CharacterActivity.class);
		click(options, R.id.buttonChangeName, UserActivity.class);
	}

	@Test
	public void characterChoiceIsKept() {
		CharacterActivity character = open(CharacterActivity.class);
		// Sketchy is the default; Lola is stored as 2 under "character", the key the game reads.
		assertTrue(((RadioButton) character.findViewById(R.id.radioSketchy)).isChecked());
		character.findViewById(R.id.radioLola).performClick();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("character", 1));
		character = open(CharacterActivity.class);
		assertTrue(((RadioButton) character.findViewById(R.id.radioLola)).isChecked());
	}

	@Test
	public void helpShowsFiveTextsUntilATouch() {
		HelpActivity help = open(HelpActivity.class);
		assertEquals(context.getString(R.string.help_body_1), text(help, R.id.helpBody1));
		assertEquals(context.getString(R.string.help_body_2), text(help, R.id.helpBody2));
		assertEquals(context.getString(R.string.help_body_3), text(help, R.id.helpBody3));
		assertEquals(context.getString(R.string.help_body_4), text(help, R.id.helpBody4));
		assertEquals(context.getString(R.string.help_body_5), text(help, R.id.helpBody5));
		// A touch anywhere finishes the help screen.
		touch(help);
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutShowsTheAboutTexts() {
		AboutActivity about = open(AboutActivity.class);
		// Only the texts are checked; the font that AboutActivity sets is not.
		assertEquals(context.getString(R.string.title), text(about, R.id.textTitle));
		assertEquals(context.getString(R.string.version), text(about, R.id.textVersion));
		assertEquals(context.getString(R.string.email), text(about, R.id.textContact));
		assertEquals(context.getString(R.string.artwork), text(about, R.id.textArtwork));
		assertEquals(context.getString(R.string.programming), text(about, R.id.textProgramming));
		assertEquals(context.getString(R.string.about_random), text(about, R.id.textRandom));
	}
}
