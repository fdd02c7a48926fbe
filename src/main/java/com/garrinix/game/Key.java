package com.garrinix.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/*
 * A key that pulses through its animation.
 */
public class Key {
	// The size of each key icon.
	private static int mWidth = 32;
	/**
	 * Size, speed and paint are shared by every Key; each Key keeps its own images, position and
	 * frame.
	 */
	private static int mHeight = 32;
	// Images
	private Bitmap[] mImgKey;
	// Animation speed
	private int mAnimation;
	private static int mAnimationSpeed = 3;
	// Animation frames
	private static int mAnimationFrames = 5;
	// Paint
	private static final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Position
	private int mX;
	private int mY;
	// Frame
	private int mCurFrame;
	
	/*
	 * constructor to cut up the images
	 */
	public Key(Bitmap imgKey) {
		// Cut up the bitmap
		mImgKey = new Bitmap[mAnimationFrames];
		// The source must hold five 32x32 frames side by side, at least 160 wide and 32 tall.
		for (int i=0;i<mAnimationFrames;i++)
			mImgKey[i] = Bitmap.createBitmap(imgKey,i*mWidth,0,mWidth,mWidth);
	}
	
	/*
	 * draw the key
	 */
	public void draw(Canvas mCanvas) {
		mCanvas.drawBitmap(mImgKey[mCurFrame], mX, mY, mPaint);
	}
	
	/*
	 * heartBeat, called every anim loop to pulse the key.
	 */
	public void heartBeat() {
		// Anim routine to flip through the animation.
		mAnimation++;
		
		// Now see if we need to cycle through the images
		if (mAnimation >= mAnimationSpeed) {
			// Yeah loop through
			mCurFrame++;
			// reset
			mAnimation = 0;
			
			// A frame advances every 3 beats, so a full pulse takes 15 calls before wrapping to
			// frame 0.
			if (mCurFrame >= mAnimationFrames)
				mCurFrame = 0;
		}
	}
	
	/*
	 * setPosition, place the key
	 */
	public void setPosition(int x, int y) {
		mX = x;
		mY = y;
	}
}
