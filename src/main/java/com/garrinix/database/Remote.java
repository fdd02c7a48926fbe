package com.garrinix.database;

import android.os.Message;

import com.garrinix.Constants;
import com.garrinix.menu.HighScoresActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Handles online leaderboard tasks
 *
 */
public class Remote implements Constants {
	
	/** Lite edition address */
	private static final String LITE_HOST = "http://www.scores.example/ad2/beta/";
	/** Full edition address */
	private static final String FULL_HOST = "http://www.scores.example/dgr/data/full/";
	/** XML resultset user name vector */
	private static ArrayList<String> mUserName = new ArrayList<String>();
	/** XML resultset user time vector */
	private static ArrayList<String> mUserTime = new ArrayList<String>();
	/** XML resultset amount of users */
	private static int mUserCount = 0;
	/** Everything set up for online scores? */
	private static boolean mGetScores = false;

	/**
	 * Uploads an online score
	 * 
	 * @param liteEdition true for the lite edition server
	 * @param name player name
	 * @param level level reached
	 * @param time time taken
	 * @param gametype game type
	 * @param difficulty difficulty
	 */
	public static void uploadScore(final boolean liteEdition, final String name, final int level, final float time, final int gametype, final int difficulty) {
		// Each call starts its own thread, so the caller is never blocked. Every failure,
		// including no network, is swallowed and nothing is reported back.
		Thread remoteThread = new Thread() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				try {
					// Values travel in the query string. URLEncoder turns spaces in the name into
					// '+' and escapes reserved characters, so they cannot start a new parameter.
					sb.append("?name=" + URLEncoder.encode(name, "UTF-8"));
					sb.append("&level=" + URLEncoder.encode(Integer.toString(level), "UTF-8"));
					sb.append("&time=" + URLEncoder.encode(Float.toString(time), "UTF-8"));
					sb.append("&gametype=" + URLEncoder.encode(Integer.toString(gametype), "UTF-8"));
					sb.append("&difficulty=" + URLEncoder.encode(Integer.toString(difficulty), "UTF-8"));
					String urlParams = sb.toString();
					URL url = null;
					if (liteEdition) {
						url = new URL(LITE_HOST + "add_highscore.php" + urlParams);
					} else {
						url = new URL(FULL_HOST + "add_highscore.php" + urlParams);
					}
					post(url, urlParams);
				} catch (Exception ex) {
					// QUIET FAIL
				}
			}
		};
		remoteThread.start();
	}
	
	/**
	 * Retrieves the online scores
	 * 
	 * @param liteEdition true for the lite edition server
	 * @param level level to pull online scores for
	 * @param amount number of high scores requested (not used)
	 * @param gametype game type, 3 selects the "3_" score files
	 * @param highScoresActivity HighScoresActivity that called for scores
	 */
	public static void getScores(final boolean liteEdition, final int level, final int amount, final int gametype, final HighScoresActivity highScoresActivity) {
		// This runs off the calling thread, and the activity learns the result only through the
		// message sent at the end.
		Thread remoteThread = new Thread() {
			public void run() {
				try {
					// Game type 3 reads the "3_" files and every other type reads the "1_" files.
					// For example, level 7 of type 3 loads "3_level_7.xml".
					String prefix = "1_";
					if (gametype == BLACKOUT_MODE) {
						prefix = "3_";
					}
					URL url = null;
					if (liteEdition) {
						url = new URL(LITE_HOST + prefix + "level_" + level + ".xml");
					} else {
						url = new URL(FULL_HOST + prefix + "level_" + level + ".xml");
					}
					
					/** Get a SAXParser from the SAXParserFactory */ 
					SAXParserFactory spf = SAXParserFactory.newInstance();
					/** Do not resolve external entities of the downloaded document */
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					// Turning off external entities keeps the parser from fetching files or URLs
					// named inside the downloaded document.
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// XmlHandler matches local names, which a parser reports only when namespace aware.
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					 
					/** Get the XMLReader of the SAXParser we created */
					XMLReader xr = sp.getXMLReader();
					/** Create a new ContentHandler and apply it to the XML-Reader*/
					XmlHandler myExampleHandler = new XmlHandler();
					xr.setContentHandler(myExampleHandler);
					 
					/** Parse the xml-data from our URL */
					InputStream in = url.openStream();
					try {
						xr.parse(new InputSource(in));
					} finally {
						in.close();
					}
					/** Parsing has finished. */
					 
					/** Our handler now provides the parsed data to us. */
					mUserCount = XmlHandler.getUserCount();
					// These lists are the handler's own. The next parse gives the handler new
					// lists, so the lists held here are not altered by it.
					mUserName = XmlHandler.getUserNames();
					mUserTime = XmlHandler.getUserTimes();
					mGetScores = true;
				} catch (Exception ex) {
					// QUIET FAIL
					mGetScores = false;
					mUserCount = 0;
				}
				// This is sent on success and on failure alike, so the activity always hears back.
				Message m = new Message();
				m.what = HighScoresActivity.RECEIVED_ONLINE_SCORES;
				highScoresActivity.highscoreHandler.sendMessage(m);
			}
		};
		remoteThread.start();
	}

	/**
	 * Sends a view request for the online scores of a level.
	 * 
	 * @param liteEdition true for the lite edition server
	 * @param level level of the scores
	 * @param gametype game type
	 */
	public static void updateOnlineScores(final boolean liteEdition, final int level, final int gametype) {
		// This follows the same pattern as uploadScore: its own thread, with errors ignored.
		Thread remoteThread = new Thread() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				try {
					sb.append("?level=" + URLEncoder.encode(Integer.toString(level), "UTF-8"));
					sb.append("&type=" + URLEncoder.encode(Integer.toString(gametype), "UTF-8"));
					String urlParams = sb.toString();
					URL url = null;
					if (liteEdition) {
						url = new URL(LITE_HOST + "view.php" + urlParams);
					} else {
						url = new URL(FULL_HOST + "view.php" + urlParams);
					}
					post(url, urlParams);
				} catch (Exception ex) {
					// QUIET FAIL
				}
			}
		};
		remoteThread.start();
	}
	
	/**
	 * Uploads a player's death to the full edition server
	 * 
	 * @param level player's level
	 */
	public static void uploadDeath(final String name, final int x, final int y, final int level, final int gametype, final int deathtype, final float timealive) {
		Thread remoteThread = new Thread() {
			public void run() {
				StringBuffer sb = new StringBuffer();
				try {
					sb.append("?name=" + URLEncoder.encode(name, "UTF-8"));
					sb.append("&x=" + URLEncoder.encode(Integer.toString(x), "UTF-8"));
					sb.append("&y=" + URLEncoder.encode(Integer.toString(y), "UTF-8"));
					sb.append("&level=" + URLEncoder.encode(Integer.toString(level), "UTF-8"));
					sb.append("&gametype=" + URLEncoder.encode(Integer.toString(gametype), "UTF-8"));
					sb.append("&deathtype=" + URLEncoder.encode(Integer.toString(deathtype), "UTF-8"));
					sb.append("&time=" + URLEncoder.encode(Float.toString(timealive), "UTF-8"));
					String urlParams = sb.toString();
					// Deaths always go to the full edition server, whatever edition is running.
					URL url = new URL(FULL_HOST + "add_death.php" + urlParams);
					post(url, urlParams);
				} catch (Exception ex) {
					// QUIET FAIL
				}
			}
		};
		remoteThread.start();
	}

	/**
	 * Posts the parameters, given with their leading '?', to the URL that already carries them in
	 * its query string.
	 */
	private static void post(URL url, String urlParams) throws Exception {
		HttpURLConnection httpConnection = (HttpURLConnection)url.openConnection();
		httpConnection.setRequestMethod("POST");
		httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		httpConnection.setRequestProperty("Content-Length", "" + (urlParams.length() - 1));
		httpConnection.setDoOutput(true);
		httpConnection.connect();
		// The parameters, without the '?', are also the form body that Content-Length gives.
		httpConnection.getOutputStream().write(urlParams.substring(1).getBytes("UTF-8"));
		// The request is only sent and completed once the response is read. The status
		// code itself is ignored.
		httpConnection.getResponseCode();
		httpConnection.disconnect();
	}
}
