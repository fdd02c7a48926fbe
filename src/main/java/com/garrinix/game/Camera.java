package com.garrinix.game;

import android.graphics.Canvas;

/**
 * Camera that scrolls the view over the level
 *
 */
public class Camera {

	/** X in the world */
	private static float mX;
	/** Y in the world */
	private static float mY;
	/** Width of the camera view */
	private static int mWidth;
	/** Height of the camera view */
	private static int mHeight;
	/** Start X of the level */
	private static int mStartX;
	/** Start Y of the level */
	private static int mStartY;

	/**
	 * Places the camera at X and Y
	 * 
	 * @param x X position to start at
	 * @param y Y position to start at
	 * @param w width of the camera view
	 * @param h height of the camera view
	 */
	public Camera(int x, int y, int w, int h) {
		// The fields are static, so every Camera shares one position and the newest one overrides
		// it. The start point is not set here.
		mX = x;
		mY = y;
		mWidth = w;
		mHeight = h;
	}

	/**
	 * Maps the camera X/Y to screen X/Y
	 * 
	 * @param c canvas to draw to
	 */
	public void translate(Canvas c) {
		// Drawing is shifted by the negated position. With the camera at (100, 40), world point
		// (100, 40) lands at the screen's top-left.
		c.translate(-mX, -mY);
	}

	/**
	 * Shift the X value
	 * 
	 * @param x amount to shift
	 */
	public void shiftX(float x) {
		mX += x;
	}

	/**
	 * Shift the Y value
	 *
	 * @param y amount to shift
	 */
	public void shiftY(float y) {
		mY += y;
	}

	/**
	 * Move camera to new X/Y
	 * 
	 * @param x new x position
	 * @param y new y position
	 */
	public void moveTo(float x, float y) {
		mX = x;
		mY = y;
	}

	/**
	 * Returns the cameras current x position
	 * 
	 * @return x position of camera
	 */
	public float getX() {
		return mX;
	}

	/**
	 * Returns the cameras current y position
	 * 
	 * @return y position of camera
	 */
	public float getY() {
		return mY;
	}

	/**
	 * Returns x/y to the starting point of the level
	 */
	public void reset() {
		// This goes to (0, 0) unless startAt has run first.
		mX = mStartX;
		mY = mStartY;
	}

	/**
	 * Sets the default starting point of the level and moves the camera there
	 * 
	 * @param x start x position
	 * @param y start y position
	 */
	public void startAt(int x, int y) {
		mStartX = x;
		mStartY = y;
		mX = mStartX;
		mY = mStartY;
	}
}
