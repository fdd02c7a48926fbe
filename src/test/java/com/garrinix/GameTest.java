/*
 * Drives the whole game under Robolectric without its drawing thread. play builds GameActivity
 * from an intent or from level and mode extras and finds its GameSurface. The tests then step the
 * game by calling gameTick themselves, steer it through the accelerometer listener, and dismiss or
 * pause with taps. frame draws one picture into a bitmap and records every text drawn. Much of the
 * game's state lives in statics of GameSurface, Level and Hero, which the tests read by
 * reflection. setUp therefore resets the counters and canvas size that would otherwise carry over
 * from the last test. Each test starts a fresh scores server, and the tests assert on the uploads
 * that server records.
 */
package com.garrinix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.garrinix.database.Database;
import com.garrinix.game.GameActivity;
import com.garrinix.game.GameSurface;
import com.garrinix.game.Hero;
import com.garrinix.game.Level;
import com.garrinix.game.NPC;
import com.garrinix.menu.DifficultyActivity;
import com.garrinix.menu.MainMenuActivity;
import com.garrinix.menu.ResumeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import scores.ScoresServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * These are tick counts, not pixels, for walking at 4 px a tick. For example, 16 ticks east
	 * covers 64 px, onto the key. The portal lies 48 ticks east and 16 ticks south of the start.
	 */
	private static final int KEY_STEPS = 16, PORTAL_EAST = 48, PORTAL_SOUTH = 16;

	private final Context context = RuntimeEnvironment.getApplication();
	private final Database database = new Database(context);
	private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * The sensor is added to the shadow SensorManager in setUp, so the game finds an accelerometer
	 * when it registers its listener.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/**
	 * The size matches the canvas size set in setUp; a test that resizes the surface must replace
	 * this bitmap too.
	 */
	private Bitmap screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
	private ScoresServer server;
	private ActivityController<GameActivity> controller;
	private GameActivity game;
	private GameSurface surface;

	@Before
	public void setUp() throws Exception {
		// Scores.start also points the JVM's HTTP proxy at this server, so the game's uploads in
		// this test reach it.
		server = Scores.start();
		shadowOf(sensors).addSensor(accelerometer);
		// Every sound source is reported as 300 ms long with no prepare delay, so a sound the game
		// starts reaches the STARTED state that playing checks.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// the game keeps these counts in statics across games
		ReflectionHelpers.setStaticField(GameSurface.class, "mDeathFalls", 0);
		ReflectionHelpers.setStaticField(GameSurface.class, "mEnemyHits", 0);
		ReflectionHelpers.setStaticField(GameSurface.class, "mWarningMsgFall", false);
		ReflectionHelpers.setStaticField(GameSurface.class, "mWarningMsgEnemy", false);
		// The canvas size is set directly, as surfaceChanged would set it, because the HUD and
		// camera positions are computed from it.
		GameSurface.mCanvasWidth = 480;
		GameSurface.mCanvasHeight = 320;
		// The game records scores and deaths under the current user's name, so a user must exist.
		// The uploads are then checked for "Ann".
		database.createTables();
		database.createUser("Ann");
	}

	@After
	public void tearDown() {
		// Each setUp starts a new server on a new port and resets the proxy port, so the old
		// server only needs stopping.
		server.stop();
	}

	private void play(Intent intent) {
		// setup() runs the activity through create, start and resume, so the surface exists and
		// the sensor listener is registered before the first tick.
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		// The GameSurface is the first child of the content frame, so it is fetched from there
		// rather than by an id.
		surface = (GameSurface) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// One tick runs the level's start, so every test begins with the level's story on screen.
		tick(1);
	}

	private void play(int level, int mode) {
		play(new Intent(context, GameActivity.class).putExtra("level", level).putExtra("mode", mode));
	}

	/** Runs the game as its SurfaceThread does, without the drawing. */
	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) surface.gameTick();
	}

	/** Draws one frame into screen, as SurfaceThread does, and returns the texts written on it. */
	private List<String> frame() {
		List<String> texts = new ArrayList<>();
		// The game draws through the static mCanvas into the back buffer, and draw copies that
		// buffer to the given canvas. Replacing mCanvas with a recording Canvas over the same
		// buffer captures the texts and still leaves the pixels on screen.
		Bitmap backBuffer = ReflectionHelpers.getStaticField(GameSurface.class, "imgBackBuffer");
		ReflectionHelpers.setStaticField(GameSurface.class, "mCanvas", new Canvas(backBuffer) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		surface.draw(new Canvas(screen));
		return texts;
	}

	private void touch() {
		// A single ACTION_DOWN at 0,0 with no ACTION_UP is enough. The tests use it to dismiss a
		// message, pause, resume and leave.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Tilts the phone: the camera, and so the hero, moves x and y pixels a tick. */
	private void tilt(float x, float y) {
		// y is passed negated, so a positive y walks the hero down the screen.
		surface.sensorAccelerometer.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { x, -y, 0 });
	}

	private void walk(float x, float y, int ticks) {
		tilt(x, y);
		tick(ticks);
		// The tilt is set back to level afterwards, so the hero stops when the walk ends and later
		// ticks don't move it.
		tilt(0, 0);
	}

	/** The colour of a pixel of the last frame, to within what the game's RGB_565 back buffer keeps. */
	private void assertPixel(int colour, int x, int y) {
		int pixel = screen.getPixel(x, y);
		for (int shift = 0; shift < 24; shift += 8) {
			// Only the blue, green and red bytes are compared; the alpha byte at shift 24 is never
			// checked. The tolerance of 8 covers the RGB_565 rounding: a 5-bit channel keeps steps
			// 8 apart. The failure message shows the actual pixel in hex.
			assertEquals(Integer.toHexString(pixel), (colour >> shift) & 0xff, (pixel >> shift) & 0xff, 8);
		}
	}

	private Hero hero() {
		return ReflectionHelpers.getStaticField(GameSurface.class, "mHero");
	}

	private Level level() {
		return ReflectionHelpers.getStaticField(GameSurface.class, "mLevel");
	}

	private int curLevel() {
		return ReflectionHelpers.getStaticField(GameSurface.class, "mCurLevel");
	}

	private String intro(int level) {
		return context.getResources().getStringArray(R.array.levelMessagesFull)[level - 1];
	}

	private boolean playing(int sfx) {
		// mSound is an array of the game's sound objects, each holding its MediaPlayer in a field
		// also named mSound. The tests use index 1 for the key sound and index 2 for the death
		// sound.
		Object[] sounds = ReflectionHelpers.getStaticField(GameSurface.class, "mSound");
		MediaPlayer player = ReflectionHelpers.getField(sounds[sfx], "mSound");
		return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	/** Waits for the app's upload threads to reach the stand-in. */
	private static Map<String, String> await(List<Map<String, String>> uploads) throws InterruptedException {
		// Polls for up to 250 × 20 ms = 5 s. Exactly one upload must then have arrived, so a
		// duplicate upload also fails the test.
		for (int i = 0; i < 250 && uploads.isEmpty(); i++) Thread.sleep(20);
		assertEquals(1, uploads.size());
		return uploads.get(0);
	}

	/** Walks level 1's route: east onto the key, then on east and south into the portal. */
	private void clearLevel() throws InterruptedException {
		touch();
		// The short sleep after dismissing the story makes the recorded level time greater than
		// zero, which the score assertions check.
		Thread.sleep(20);
		walk(4, 0, KEY_STEPS);
		assertTrue(level().isKeyFound());
		// a new user has sound on
		assertTrue("the key sound plays as the key is taken", playing(1));
		walk(4, 0, PORTAL_EAST - KEY_STEPS);
		walk(0, 4, PORTAL_SOUTH);
		// The ten ticks let the entry into the portal finish before the caller checks the outcome.
		tick(10);
	}

	@Test
	public void newGameStartsAtLevelOneInTheChosenModeWithItsStory() {
		// Each pair holds a difficulty button and the game mode it must start: Classic gives 1,
		// Blackout gives 3.
		int[][] choices = { { R.id.buttonClassic, 1 }, { R.id.buttonBlackout, 3 } };
		for (int[] choice : choices) {
			MainMenuActivity menu = MenuTest.open(MainMenuActivity.class);
			DifficultyActivity difficulty = MenuTest.click(menu, R.id.buttonNewGame, DifficultyActivity.class);
			difficulty.findViewById(choice[0]).performClick();
			// The result must be handed back by hand; only then does the menu start GameActivity,
			// whose intent started reads.
			MenuTest.returnResult(difficulty, menu);

			play(MenuTest.started(menu, GameActivity.class));
			assertEquals(choice[1], surface.getGameMode());
			assertEquals(1, curLevel());
			assertTrue(frame().contains(intro(1)));
			float x = hero().getX();
			walk(4, 0, 5);
			// While the story is showing, a tilt for 5 ticks must leave the hero where it was.
			assertEquals("the story holds the game", x, hero().getX(), 0f);
			touch();
			assertFalse(frame().contains(intro(1)));
		}
	}

	@Test
	public void tiltMovesTheHeroAndTheHudShowsTimeLevelAndLives() {
		play(1, 1);
		touch();
		float x = hero().getX(), y = hero().getY();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { -3, 0, 0 }).setTimestamp(1).build());
		tick(5);
		// A reading of -3 on the phone's x axis moves the hero +3 px a tick, so 5 ticks give +15.
		assertEquals("the phone's x axis points left", 15f, hero().getX() - x, 0f);
		assertEquals(y, hero().getY(), 0f);
		List<String> hud = frame();
		assertTrue(hud.toString(), hud.contains("Time: 0"));
		assertTrue(hud.contains("Level: 1"));
		assertTrue(hud.contains("Lives: 10"));
	}

	@Test
	public void aLargerScreenHasTheHudAtItsFoot() {
		play(1, 1);
		touch();
		// Resizing the surface to 800×480 must move the HUD to the new foot of the screen. The
		// pixel at y 470 is checked for the HUD's 0x333333.
		surface.surfaceChanged(surface.getHolder(), 0, 800, 480);
		screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		assertTrue(frame().contains("Level: 1"));
		assertPixel(0x333333, 2, 470);
	}

	@Test
	public void blackoutDrawsOnlyTheCircleAroundTheHero() {
		for (int mode : new int[] { 1, 3 }) {
			play(1, mode);
			touch();
			frame();
			// In mode 3 everything outside the circle around the hero is opaque black, so the
			// corner pixel is 0xff000000 only in blackout.
			assertEquals(mode == 3, screen.getPixel(10, 10) == 0xff000000);
		}
		// the hero, in blackout mode with no clouds over it
		assertPixel(0xef6c00, 224, 132);
	}

	@Test
	public void takingTheKeyOpensThePortalThatLeadsToTheNextLevel() throws Exception {
		play(1, 1);
		clearLevel();

		float[] times = database.getScores(1, 10, 1);
		assertTrue(times[0] > 0);
		assertEquals("Ann", database.getNames(1, 10, 1)[0]);
		// Clearing level 1 unlocks level 2 in the database.
		assertEquals(2, database.getLevel());
		// The uploaded time must equal the locally saved one exactly, so the upload uses the same
		// float.
		Map<String, String> score = await(server.scores);
		assertEquals("Ann", score.get("name"));
		assertEquals("1", score.get("level"));
		assertEquals(times[0], Float.parseFloat(score.get("time")), 0f);
		assertEquals("1", score.get("gametype"));
		assertEquals("1", score.get("difficulty"));
		Map<String, String> view = await(server.views);
		assertEquals("1", view.get("level"));
		assertEquals("1", view.get("type"));

		// The first 40 ticks reach the loading screen; 40 more start level 2 with its story.
		tick(40);
		assertTrue(frame().contains("Loading..."));
		tick(40);
		assertEquals(2, curLevel());
		assertTrue(frame().contains(intro(2)));
	}

	@Test
	public void thePortalStaysClosedWithoutTheKey() {
		play(1, 1);
		touch();
		// Walking south first and then east reaches the portal without passing the key. The hero
		// keeps moving and the level stays 1.
		walk(0, 4, PORTAL_SOUTH);
		walk(4, 0, PORTAL_EAST);
		tick(10);
		assertFalse(level().isKeyFound());
		assertEquals(Hero.STATE_MOVING, hero().getState());
		assertEquals(1, curLevel());
	}

	@Test
	public void theRopeCarriesTheHeroOverTheGap() throws Exception {
		// level 3's route east crosses a rope over a column of void
		play(3, 1);
		clearLevel();
		// Keeping all 10 lives shows the hero crossed the gap without falling.
		assertEquals(10, Hero.mLives);
		tick(80);
		assertEquals(4, curLevel());
	}

	/** Walks north off the floor and waits for the fall to end. */
	private void fall() {
		// 6 ticks at 4 px north is 24 px, which takes the hero off the floor. The 10 further ticks
		// let the fall finish.
		walk(0, -4, 6);
		tick(10);
	}

	@Test
	public void fallingCostsALifeAndPutsEverythingBackWithAWarningThenTheStory() throws Exception {
		// Vibration is read from the default preferences, so it is switched on here to check that
		// a fall vibrates.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("vibration", true).commit();
		play(1, 1);
		touch();
		walk(4, 0, KEY_STEPS);
		assertTrue(level().isKeyFound());
		fall();

		assertEquals(9, Hero.mLives);
		assertEquals(Level.mHeroStartX, hero().getX(), 0f);
		assertEquals(Level.mHeroStartY, hero().getY(), 0f);
		// Losing a life also puts the key back, so it has to be taken again.
		assertFalse(level().isKeyFound());
		assertTrue(frame().contains(context.getString(R.string.fall_warning)));
		assertTrue(playing(2));
		assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		Map<String, String> death = await(server.deaths);
		assertEquals("Ann", death.get("name"));
		assertEquals("1", death.get("level"));
		assertEquals("1", death.get("gametype"));
		// A fall is uploaded as deathtype 2, a creature as 1, as the creature test checks.
		assertEquals("2", death.get("deathtype"));

		touch();
		fall();
		// The warning shows after the first and second falls. The third fall brings back the
		// level's story instead, with lives down to 7.
		assertTrue(frame().contains(context.getString(R.string.fall_warning)));
		touch();
		fall();
		List<String> texts = frame();
		assertTrue(texts.contains(intro(1)));
		assertEquals(7, Hero.mLives);
	}

	@Test
	public void touchingACreatureCostsALifeAndPutsItBack() throws Exception {
		play(2, 1);
		touch();
		NPC[] npcs = ReflectionHelpers.getStaticField(Level.class, "mNPC");
		// Steers 3 px a tick toward the first creature for up to 300 ticks, stopping as soon as a
		// life is lost.
		for (int i = 0; i < 300 && Hero.mLives == 10; i++) {
			// steer the hero at the first creature
			tilt(Math.signum(npcs[0].getX() - hero().getX()) * 3, Math.signum(npcs[0].getY() - hero().getY()) * 3);
			tick(1);
		}
		assertEquals(9, Hero.mLives);
		// After the hit the creature is back at 96,96, its start on this level.
		assertEquals(96f, npcs[0].getX(), 0f);
		assertEquals(96f, npcs[0].getY(), 0f);
		assertTrue(frame().contains(context.getString(R.string.enemy_warning)));
		assertEquals("1", await(server.deaths).get("deathtype"));
	}

	@Test
	public void losingTheLastLifeEndsTheGame() {
		// With sound off, the death sound must not start.
		database.setSound(false);
		play(1, 1);
		touch();
		// With no lives left, the next fall ends the game.
		Hero.mLives = 0;
		fall();
		assertFalse(playing(2));
		assertTrue(frame().contains(context.getString(R.string.game_over)));
		touch();
		assertTrue(game.isFinishing());
		// A game that is over finishes the activity with result code 402.
		assertEquals(402, shadowOf(game).getResultCode());
	}

	@Test
	public void clearingTheLastLevelShowsTheCongratulations() throws Exception {
		// Level 25 is the last level, and the same route of clearLevel clears it. The
		// congratulations follow instead of a next level.
		play(25, 1);
		clearLevel();
		tick(80);
		assertTrue(frame().contains(context.getString(R.string.restart)));
		assertPixel(0x6a4c00, 10, 10);
		touch();
		assertTrue(game.isFinishing());
	}

	/** The level time runs on and leaves out the pause of about 300 ms. */
	private void assertPauseNotCounted() {
		tick(1);
		long time = ReflectionHelpers.getStaticField(GameSurface.class, "mLevelTime");
		// The test slept 300 ms while paused, so a level time under 300 ms shows that the pause
		// was left out.
		assertTrue(Long.toString(time), time >= 0 && time < 300);
	}

	@Test
	public void pausedTimeIsNotCounted() throws Exception {
		play(1, 1);
		touch();
		// The first touch dismisses the story and the second pauses the game.
		touch();
		assertTrue(frame().contains(context.getString(R.string.pause_msg)));
		Thread.sleep(300);
		touch();
		assertPauseNotCounted();

		// Stopping the activity must unregister the sensor listener, and resuming must register it
		// again. The game comes back paused.
		controller.pause().stop();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		Thread.sleep(300);
		controller.start().resume();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		assertTrue(frame().contains(context.getString(R.string.pause_msg)));
		touch();
		assertPauseNotCounted();

		// The back key leaves the game by finishing the activity.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
	}

	@Test
	public void continueStartsAtThePickedLevelInThePickedMode() {
		database.saveLevel(3);
		MainMenuActivity menu = MenuTest.open(MainMenuActivity.class);
		ResumeActivity resume = MenuTest.click(menu, R.id.buttonContinueGame, ResumeActivity.class);
		Spinner levels = resume.findViewById(R.id.spinnerLevel);
		// With level 3 saved, the spinner offers levels 1 to 3, so index 2 picks level 3.
		assertEquals(3, levels.getCount());
		levels.setSelection(2);
		// The spinner's selection listener runs from the main looper, so the looper is idled
		// before the mode button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		resume.findViewById(R.id.buttonBlackout).performClick();
		MenuTest.returnResult(resume, menu);

		play(MenuTest.started(menu, GameActivity.class));
		assertEquals(3, curLevel());
		assertEquals(3, surface.getGameMode());
		assertTrue(frame().contains(intro(3)));
	}

	@Test
	public void theChosenCharacterIsDrawn() {
		// Character 2 draws the hero in 0xd81b60 where blackout mode leaves it uncovered.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("character", 2).commit();
		play(1, 3);
		touch();
		frame();
		assertPixel(0xd81b60, 224, 132);
	}
}
