/*
 * Checks the online view of the high scores against the local scores server. Three scores are
 * first uploaded through Remote, and the test waits until the server has all three. It then opens
 * the classic high scores and clicks Online. From there, each level picked in the spinner fetches
 * that level's list. Fetching runs off the main thread behind a progress dialog, so awaitScores
 * idles the main looper until the dialog is gone, giving up after 5 s.
 */
package com.garrinix;

import android.os.Looper;
import android.widget.Spinner;

import com.garrinix.database.Database;
import com.garrinix.database.Remote;
import com.garrinix.database.XmlHandler;
import com.garrinix.menu.HighScoresActivity;
import com.garrinix.menu.HighScoresTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;

import scores.ScoresServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineScoresTest {

	/** Waits until the scores have arrived and the progress dialog is gone. */
	private static void awaitScores() throws InterruptedException {
		// The looper is idled first, so the posted work that shows or dismisses the dialog has run
		// before the dialog's state is read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 250 && ShadowProgressDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
	}

	private static void showOnline(HighScoresActivity scores, int level) throws InterruptedException {
		((Spinner) scores.findViewById(R.id.spinnerLevel)).setSelection(level - 1);
		awaitScores();
	}

	@Test
	public void onlineShowsTheServersBestTimesOfTheLevelAndMode() throws Exception {
		ScoresServer server = Scores.start();
		Remote.uploadScore(false, "Ann", 4, 20.5f, 1, 1);
		Remote.uploadScore(false, "Bob", 4, 9.75f, 1, 1);
		// Cat's upload is game type 3, so the classic list leaves it out despite the best time.
		Remote.uploadScore(false, "Cat", 4, 1f, 3, 1);
		// Uploads run on their own threads, so the test waits, up to 5 s, for all three to reach
		// the server.
		for (int i = 0; i < 250 && server.scores.size() < 3; i++) Thread.sleep(20);
		// The local tables must exist, because the screen first shows local scores.
		new Database(RuntimeEnvironment.getApplication()).createTables();

		HighScoresActivity scores = MenuTest.click(MenuTest.open(HighScoresTypeActivity.class), R.id.buttonClassic, HighScoresActivity.class);
		// the spinner's first selection shows the local scores before Online is touched
		shadowOf(Looper.getMainLooper()).idle();
		scores.findViewById(R.id.buttonOnline).performClick();
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		awaitScores();
		showOnline(scores, 4);
		assertEquals("Bob", MenuTest.text(scores, R.id.txtFirstName));
		assertEquals("9.75s", MenuTest.text(scores, R.id.txtFirstTime));
		assertEquals("Ann", MenuTest.text(scores, R.id.txtSecondName));
		assertEquals("20.5s", MenuTest.text(scores, R.id.txtSecondTime));
		assertEquals("", MenuTest.text(scores, R.id.txtThirdName));
		// Only Ann and Bob came back for classic level 4, so the count is 2.
		assertEquals(2, XmlHandler.getUserCount());

		showOnline(scores, 5);
		assertEquals("", MenuTest.text(scores, R.id.txtFirstName));
		// For a level with no uploads, the first row still shows a time of 0.0s but no name.
		assertEquals("0.0s", MenuTest.text(scores, R.id.txtFirstTime));
		server.stop();
	}
}
