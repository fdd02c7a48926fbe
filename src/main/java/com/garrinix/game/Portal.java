/*
 * Animates the exit portal from a strip of five 32-pixel frames. While open, heartBeat loops
 * frames 0 to 3; while closed, it pins frame 4. Level opens and closes it through setOpen and
 * setClosed and places it with setPosition. All fields are static, so every Portal instance shares
 * one image set, frame and position.
 */
package com.garrinix.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.garrinix.Constants;

public class Portal implements Constants {
	private static Bitmap imgPortal[];

	private static final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static int mAnimation;

	private static int mCurFrame;

	private static int mWidth = 32;

	private static int mHeight = 32;

	private static int mAnimationSpeed = 3;

	private static int mAnimationFrames = 4;

	private static int mTotalFrames = 5;

	private static boolean mOpen = false;

	private static int mX, mY;

	private static final int PORTAL_CLOSED = 4;

	public Portal(Bitmap img) {

		imgPortal = new Bitmap[mTotalFrames];
		for (int i = 0; i < mTotalFrames; i++) {
			imgPortal[i] = Bitmap.createBitmap(img, i * mWidth, 0, mWidth,
					mWidth);

		}

	}

	public void draw(Canvas canvas) {

		try {

			canvas.drawBitmap(imgPortal[mCurFrame], mX, mY, mPaint);

		} catch (Exception e) {
			Log.i(LOG_TAG, "Portal draw mCurFrame: " + mCurFrame + " exception e: " + e);
		}

	}

	public void heartBeat() {
		if (mOpen) {
			mAnimation++;
			// With a speed of 3, the frame advances every third heartBeat, so a full four-frame
			// loop takes 12 calls.
			if (mAnimation >= mAnimationSpeed) {
				mCurFrame++;
				mAnimation = 0;
				if (mCurFrame >= mAnimationFrames) {
					mCurFrame = 0;
				}
			}
		}

		else
			mCurFrame = PORTAL_CLOSED;

	}

	public void setState(boolean open) {
		mOpen = open;
	}

	public boolean getState() {
		return mOpen;
	}

	public void setOpen() {
		mOpen = true;
	}

	public void setClosed() {
		mOpen = false;
	}

	public void setPosition(int x, int y) {
		mX = x;
		mY = y;
	}

}
