/*
 * Each test that uploads or fetches scores calls this first. The proxy properties are JVM-wide, so
 * the server started last receives all the app's plain HTTP.
 */
package com.garrinix;

import scores.ScoresServer;

/** Starts the scores server stand-in on a free port and points the app's HTTP at it. */
public class Scores {

	public static ScoresServer start() throws Exception {
		ScoresServer server = new ScoresServer(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
		return server;
	}
}
