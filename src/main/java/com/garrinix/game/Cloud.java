package com.garrinix.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garrinix.Constants;

import java.util.Random;

/**
 * Cloud background class (moves along, animates every now and then)
 *
 */
public class Cloud implements Constants {

	/** Width of image */
	private int mWidth;
	/** Height of image */
	private int mHeight;
	/** X position on screen */
	private int mX;
	/** Y position on screen */
	private int mY;
	/** Direction cloud is flying (1=N, 2=E, 3=S) */
	private int mDirection;
	/** Speed to travel at */
	private int mSpeed;
	/** Amount of animation frames */
	private int mAnimationFrames;
	/** Cloud animation handler */
	private int mAnimation;
	/** Speed of animation */
	private int mAnimationSpeed;
	/** Animate forward or back */
	private boolean mAnimationForward;
	/** Image that's current being drawn */
	private int mCurFrame;
	/** Command to move north */
	private int NORTH = 1;
	/** Command to move East */
	private int EAST = 2;
	/** Command to move south */
	private int SOUTH = 3;
	/** Command to move West */
	private int WEST = 4;
	/** Cloud image holder */
	private Bitmap[] imgCloud;
	/** Cloud background paint */
	private final Paint mCloudPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Random number generator */
	public static final Random random = new Random();
	/** Level width */
	private int mLevelWidth;
	/** Level height */
	private int mLevelHeight;
	/** Mapping of level tile set to cloud tile set */
	private final String[] mTileSets = {
			"ocean", "cloud", "volcano", "cloud", "space"
	};
	
	/**
	 * Creates a new cloud object with a set level context
	 * 
	 * @param level level number
	 * @param w level width
	 * @param h level height
	 */
	public Cloud(GameSurface g, int level, int w, int h) {
		mAnimationSpeed = 10;
		int cloudType = 0;
		int cloudNum = rnd(1, 4);
		
		// Levels under 5 go NORTH, and 11 to 15 or above 20 go SOUTH. The rest use EAST, which
		// heartbeat moves leftward.
		if (level < 5) {
			mDirection = NORTH;
		} else if ((level > 10 && level <= 15) || level > 20) {
			mDirection = SOUTH;
		} else {
			mDirection = EAST;
		}
		String cloudTile;
		if (level <= 5) {
			cloudType = 0;
			mAnimationFrames = 3;
		} else if (level <= 10) {
			cloudType = 1;
			mAnimationFrames = 1;
		} else if (level <= 15) {
			cloudType = 2;
			mAnimationFrames = 3;
		} else if (level <= 20) {
			cloudType = 3;
			mAnimationFrames = 1;
		} else {
			cloudType = 4;
			mAnimationFrames = 6;
		}
		// For example, level 12 with cloudNum 3 loads the drawable "volcano3".
		cloudTile = mTileSets[cloudType] + cloudNum;
		int id = g.getContext().getResources().getIdentifier(cloudTile, "drawable", GameSurface.mActivity.getPackageName());
		Bitmap temp = BitmapFactory.decodeResource(g.getContext().getResources(), id);
		
		if (mAnimationFrames == 1) {
			mWidth = temp.getWidth();
			mHeight = temp.getHeight();
			imgCloud = new Bitmap[mAnimationFrames];
			imgCloud[0] = temp;
		} else {
			// Frames sit side by side in one strip, so a 300-pixel strip with 3 frames gives
			// 100-pixel frames.
			mWidth = temp.getWidth() / mAnimationFrames;
			mHeight = temp.getHeight();
			imgCloud = new Bitmap[mAnimationFrames];
			for (int i = 0; i < mAnimationFrames; i++) {
				imgCloud[i] = Bitmap.createBitmap(temp, mWidth * i, 0, mWidth, mHeight);
			}
		}
		mLevelWidth = w;
		mLevelHeight = h;
		init();
	}
	
	/**
	 * Places the cloud at a random position and picks a random speed.
	 */
	public void init() {
		// The spawn point is within 0..480 by 0..320 whatever the level size, and the speed is 1
		// or 2.
		mX = rnd(0, 480);
		mY = rnd(0, 320);
		mSpeed = rnd(1, 2);
	}
	
	/**
	 * Draws the cloud to the screen
	 * 
	 * @param c canvas to be drawn to
	 */
	public void draw(Canvas c) {
		c.drawBitmap(imgCloud[mCurFrame], mX, mY, mCloudPaint);
	}
	
	/**
	 * Actually does the work of moving the clouds.
	 */
	public void heartbeat() {
		mAnimation++;
		// The frame steps once every 10 heartbeats and ping-pongs. With 3 frames the order is
		// 0,1,2,2,1,0,1,... and a single frame stays at 0.
		if (mAnimation >= mAnimationSpeed) {
			mAnimation = 0;
			if (mAnimationForward) {
				mCurFrame++;
				if (mCurFrame >= mAnimationFrames) {
					mAnimationForward = false;
					mCurFrame = mAnimationFrames - 1;
				}
			} else {
				mCurFrame--;
				if (mCurFrame <= 0) {
					mAnimationForward = true;
					mCurFrame = 0;
				}
			}
		}
		if (mDirection == NORTH) {
			mY -= mSpeed;
		} else if (mDirection == SOUTH) {
			// SOUTH clouds move three times as fast.
			mY += mSpeed * 3;
		} else {
			mX -= mSpeed;
		}
		
		// Only the horizontal position wraps. A cloud a full level width off the left reappears
		// past the right.
		if (mX < -mLevelWidth) {
			mX = mLevelWidth + mWidth;
		}
	}
	
	/**
	 * Generates a random number between min and max values
	 * 
	 * @param min low end
	 * @param max high end
	 * @return randomized number from minimum to maximum ranges
	 */
	public static int rnd(int min, int max) {
		// Masking the sign bit keeps the value non-negative, so the modulo lands in min..max
		// inclusive. For example, rnd(1, 4) takes value % 4 + 1, giving 1 to 4.
		return (random.nextInt() & 0x7fffffff) % ((max - min) + 1) + min;
	}
}
