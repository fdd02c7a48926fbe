package com.garrinix.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garrinix.Constants;
import com.garrinix.R;

import java.util.Random;

/**
 * The sprite sheet holds square frames in one row, with the frame size taken from the height; a
 * 96x32 sheet gives 3 frames.
 */
public class NPC implements Constants
{

	/** Direction Travelling */
	public static final int NORTH = 0;

	public static final int EAST = 1;

	public static final int SOUTH = 2;

	public static final int WEST = 3;

	/** Image array */
	private Bitmap[] imgNPC;

	/** Collision detection */
	private int mHeight;

	private int mWidth;

	/** Animation and speed */
	private final int mSpeed = 3;

	private final int mAnimSpeed = 3;

	private int mFrames;

	private int mCurFrame;

	private int mCurAnim;

	/** Fish position attributes */
	private float mX;

	private float mY;

	private int mOrigX;

	private int mOrigY;

	/** lifespan: visible? */
	private boolean mVisible = false;

	/** Direction the fish is traveling... random */
	private int curDirection = NORTH;

	/** Random movement, and position attributes */
	private long lastChange = 0;

	private long mChangeDuration = 0;

	private final int MAX_CHANGE_TIME = 6; // change directions every x seconds

	private final int MIN_CHANGE_TIME = 3; // minimum x seconds per direction

	/** Random functionality */
	public static Random random = null;

	public NPC(GameSurface gameView, int startX, int startY)
	{
		// Load image
		Bitmap imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity
				.getApplicationContext().getResources(), R.drawable.npc);

		mHeight = imgTemp.getHeight();
		mWidth = mHeight;
		mFrames = imgTemp.getWidth() / mWidth;
		mCurFrame = 0;

		imgNPC = new Bitmap[mFrames];
		for (int i = 0; i < mFrames; i++)
			imgNPC[i] = Bitmap.createBitmap(imgTemp, i * mWidth, 0, mWidth,
					mWidth);

		// Initial Position
		mOrigX = startX;
		mOrigY = startY;

		mX = startX;
		mY = startY;

		// Change direction
		mChangeDuration = rnd(MIN_CHANGE_TIME, MAX_CHANGE_TIME);
		mChangeDuration = mChangeDuration * ONE_SECOND;

		// fish swimming to the left
		curDirection = WEST;
		mVisible = true;

	}

	public void draw(Canvas canvas, Paint paint)
	{
		if (mVisible)
		{
			canvas.drawBitmap(imgNPC[mCurFrame], mX, mY, paint);
		}
	}

	public void tick()
	{

		// Change heading
		long now = System.currentTimeMillis();

		// lastChange starts at 0, so the first tick always picks a random heading.
		if ((now - lastChange) > mChangeDuration)
		{
			lastChange = now;
			curDirection = rnd(0, 3);
		}

		// Direction
		if (curDirection == NPC.NORTH)
		{
			mY = mY - mSpeed;
		} else if (curDirection == NPC.SOUTH)
		{
			mY = mY + mSpeed;
		} else if (curDirection == NPC.EAST)
		{
			mX = mX + mSpeed;
		} else if (curDirection == NPC.WEST)
		{
			mX = mX - mSpeed;
		}

		// Animation
		mCurAnim++;

		// The animation frame advances every mAnimSpeed ticks and wraps to 0.
		if (mCurAnim >= mAnimSpeed)
		{
			mCurAnim = 0;
			mCurFrame++;
			if (mCurFrame >= mFrames)
				mCurFrame = 0;
		}

	}

	public void death()
	{
		mVisible = false;
	}

	/**
	 * Restores position only; heading and visibility are kept.
	 */
	public void reset()
	{
		mX = mOrigX;
		mY = mOrigY;
	}

	public void birth()
	{
		mVisible = true;
	}

	public void setX(float newX)
	{
		mX = newX;
	}

	public void setY(float newY)
	{
		mY = newY;
	}

	public void setDirection(int newDirection)
	{
		curDirection = newDirection;
	}

	public float getX()
	{
		return mX;
	}

	public float getY()
	{
		return mY;
	}

	public int getDirection()
	{
		return curDirection;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}

	/**
	 * Return a random value between min (inclusive) and max (inclusive)
	 */
	public static int rnd(int min, int max)
	{
		if (random == null)
		{
			random = new Random();
		}

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		return (random.nextInt() & 0x7FFFFFFF) % (max - min + 1) + min;
	}

}
