package com.garrinix.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.garrinix.Constants;
import com.garrinix.R;

/*
 * Controls the player character.
 */
public class Hero implements Constants {
	/**
	 * All fields are static, so every Hero shares one state, and constructing a new Hero replaces
	 * the frames for all of them. draw renders nothing in STATE_DEAD or STATE_WAITING.
	 */
	public static final int STATE_MOVING  = 0;
	public static final int STATE_FALLING = 1;
	public static final int STATE_HIT	  = 2;
	public static final int STATE_WARPING = 3;
	public static final int STATE_DEAD 	  = 4;
	public static final int STATE_WAITING = 5;
	
	// The maximum number of lives.
	public static final int MAX_LIVES = 10;
	// The directions
	private static final int SOUTH  			 	= 0;
	/**
	 * These values are indices into imgMotion, set through setMotionFrame. updateMotionFrame picks
	 * up to index 9, so the motion strip needs at least 10 frames or draw indexes past the array.
	 */
	private static final int SOUTH_SOUTH_EAST	 	= 1;
	private static final int SOUTH_EAST 		 	= 2;
	private static final int EAST_SOUTH_EAST 	 	= 3;
	private static final int EAST  			 		= 4;
	private static final int NORTH_A  			 	= 5;
	private static final int NORTH_B  			 	= 6;
	private static final int WEST  			 		= 7;
	private static final int WEST_SOUTH_WEST 	 	= 8;
	private static final int SOUTH_WEST  		 	= 9;
	private static final int SOUTH_SOUTH_WEST 	 	= 10;
	
	// The max speed for the hero
	private static final int MAX_SPEED = 2;
	
	// The max momentum in either direction
	private static final int MAX_MOMENTUM = 3;
	// State
	private static int mState;
	// Frames.
	private static int mMotionFrames;
	private static int mFallFrames;
	private static int mWarpFrames;
	private static int mHitFrames;
	// The anim speed.
	private static final int MOTION_ANIM_SPEED = 0;
	/**
	 * animate adds the absolute speed to a counter and advances one frame once the counter reaches
	 * this threshold. Falling at speed 1 advances every 2 calls, a hit every 3.
	 */
	private static final int FALL_ANIM_SPEED   = 2;
	private static final int WARP_ANIM_SPEED   = 2;
	private static final int DEATH_ANIM_SPEED  = 3;
	/**
	 * This threshold holds until the first setState call, because the constructor assigns the
	 * state directly.
	 */
	private static int mAnimSpeed = 6;
	// The frame we're on
	private static int mCurFrame;
	// animation poll to speed up if needed.
	private static int mCurAnim;
	// The character: 1 for the hero, otherwise Lola.
	private static int mCharacter;
	// Velocity
	private static int mAccelerateX;
	private static int mAccelerateY;
	private static int mMomentumX;
	private static int mMomentumY;
	// The animation frames of the hero.
	private static Bitmap[] imgMotion;
	private static Bitmap[] imgFall;
	private static Bitmap[] imgWarp;
	private static Bitmap[] imgHit;
	// Width/Height
	private static int mWidth;
	private static int mHeight;
	private static final Paint mHeroPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Hero position
	private static float mX;
	private static float mY;
	// Where the hero started off the last level.
	private static int mStartX;
	private static int mStartY;
	// Last motions
	private static float mLastMoveX;
	private static float mLastMoveY;
	// The size of the canvas;
	private static int mCanvasWidth;
	private static int mCanvasHeight;
	// Previous X/Y coordinates
	private static float mPrevX;
	private static float mPrevY;
	// The view
	private static GameSurface mGameView;
	// The lives left
	public static int mLives = 5;	// 5 starting lives
	// Half the canvas width.
	private static int mCanvasHalfWidth;
	
	/*
	 * Hero constructor, no animation, just poll the character and
	 * cut the images.
	 */
	public Hero(GameSurface thisView, int colorID) {
		// Setup game view in case we need it
		mGameView = thisView;
		// The character.
		mCharacter = colorID;
		
		// Get the canvas size from the view
		mCanvasWidth  = GameSurface.mCanvasWidth;
		// The canvas size is read only once here, so later changes in GameSurface do not reach
		// draw.
		mCanvasHeight = GameSurface.mCanvasHeight;
		mCanvasHalfWidth = GameSurface.mCanvasWidth / 2;
		// The bitmaps.
		Bitmap imgTemp;
		
		// Motion frames
		if (mCharacter == SKETCHY) {
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
					  R.drawable.hero_motion);
		} else {
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
				  	  R.drawable.lola_motion);
		}
		// Get the image size.
		mHeight 		= imgTemp.getHeight();
		// Frames are square and laid side by side, so the strip height gives the frame size and
		// width divided by size gives the count. A trailing partial frame is dropped. A 480x48
		// strip gives ten 48x48 frames.
		mWidth  		= mHeight;
		mMotionFrames 	= imgTemp.getWidth() / mWidth;
		
		// Now cut the images into the bitmap array.
		imgMotion = new Bitmap[mMotionFrames];
		for(int i=0;i<mMotionFrames;i++)
			imgMotion[i] = Bitmap.createBitmap(imgTemp, mWidth * i, 0, mWidth, mWidth);
		// Now the falling frames
		if (mCharacter == SKETCHY) {
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
					  R.drawable.hero_fall);
		} else {
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
				  	  R.drawable.lola_fall);
		}			  
		
		// Every other strip is cut with the motion frame size, so it must be at least that tall or
		// createBitmap throws.
		mFallFrames = imgTemp.getWidth() / mWidth;
		// Cut up the image into the imgFall array positions.
		imgFall = new Bitmap[mFallFrames];
		for(int i=0;i<mFallFrames;i++)
			imgFall[i] = Bitmap.createBitmap(imgTemp, mWidth * i, 0, mWidth, mWidth);
		// Get the warp frames
		if (mCharacter == SKETCHY)
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
					  R.drawable.hero_warp);
		else
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
				  	  R.drawable.lola_warp);
			
		mWarpFrames = imgTemp.getWidth() / mWidth;
		// Cut up the image.
		imgWarp = new Bitmap[mWarpFrames];
		for (int i=0;i<mWarpFrames;i++)
			imgWarp[i] = Bitmap.createBitmap(imgTemp, mWidth * i, 0, mWidth, mWidth);
		// Get the die frames
		if (mCharacter == SKETCHY)
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
					  R.drawable.hero_hit);
		else
			imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity.getApplicationContext().getResources(),
				  	  R.drawable.lola_hit);
					  
		mHitFrames = imgTemp.getWidth() / mWidth;
		// Cut up the image
		imgHit = new Bitmap[mHitFrames];
		for (int i=0;i<mHitFrames;i++)
			imgHit[i] = Bitmap.createBitmap(imgTemp, mWidth * i, 0, mWidth, mWidth);
		
		// Reset the frame
		mCurFrame = 0;
		// No speed
		mAccelerateX = 0;
		// The state below skips setState, so mAnimSpeed, mCurAnim and momentum keep whatever
		// earlier static values they had. Lives reset to MAX_LIVES, replacing the field's 5.
		mAccelerateY = 0;
		// How many lives?
		mLives = MAX_LIVES;
		// The initial state, let's wait for everything to draw
		mState = STATE_WAITING;
	}
	
	/*
	 * draw, draw the image from the bitmap.
	 */
	public void draw(Canvas mCanvas) {
		// Draw the character
		if (mState == STATE_MOVING)
			// Draw it in the center of the screen
			mCanvas.drawBitmap(imgMotion[mCurFrame], mCanvasHalfWidth - mWidth, 
			(mCanvasHeight - GameSurface.HUD_HEIGHT) / 2 - mHeight, mHeroPaint);
		else if (mState == STATE_FALLING)
			mCanvas.drawBitmap(imgFall[mCurFrame], mCanvasHalfWidth - mWidth, 
			(mCanvasHeight - GameSurface.HUD_HEIGHT) / 2 - mHeight, mHeroPaint);
		else if (mState == STATE_WARPING)
			mCanvas.drawBitmap(imgWarp[mCurFrame], mCanvasHalfWidth - mWidth, 
			(mCanvasHeight - GameSurface.HUD_HEIGHT) / 2 - mHeight, mHeroPaint);
		else if (mState == STATE_HIT)
			mCanvas.drawBitmap(imgHit[mCurFrame], mCanvasHalfWidth - mWidth, 
			(mCanvasHeight - GameSurface.HUD_HEIGHT) / 2 - mHeight, mHeroPaint);
	}
	
	/*
	 * animate, flip over the animation.
	 * Speed it up or slow it down according to anim_speed
	 */
	public void animate(int mSpeed) {
		// just in case speed is a negative number.
		if (mSpeed < 0)
			mSpeed = 0 - mSpeed;
		// Increase anim speed
		mCurAnim = mCurAnim + mSpeed;
		// Check if we need to increase anim speed
		if (mCurAnim >= mAnimSpeed) {
			// reset
			mCurAnim = 0;
			// Motion frames follow the direction, they are not cycled.
			if (mState == STATE_MOVING)
				return;
			// Cycle animation.
			mCurFrame++;
			// The frame advances before the bound check, so the last frame stays visible for one
			// full threshold period before the state ends.
			if (mState == STATE_FALLING) {
				// Max cycles
				if (mCurFrame >= mFallFrames) {
					// Ok, switch state
					setState(STATE_DEAD);
					// The state switches before the view is told, so draw never indexes past the
					// fall frames. setState also resets the frame to 0.
					mGameView.deathToHero(GameSurface.DEATH_FALL);
				}
			} else if (mState == STATE_HIT) {
				if (mCurFrame >= mHitFrames) {
					// Switch states
					setState(STATE_DEAD);
					mGameView.deathToHero(GameSurface.ENEMY_HIT);
				}
			} else if (mState == STATE_WARPING) {
				// At the end of the warp animation the level is cleared.
				if (mCurFrame >= mWarpFrames) {
					// State change.
					setState(STATE_WAITING);
					// A finished warp moves to STATE_WAITING before the level is cleared, so no
					// further warp frame is drawn.
					mGameView.heroClearedLevel();
				}
			}
		}
	}
	
	/*
	 * move update hero coordinates according to
	 * historic momentum.
	 */
	public void move(float mMoveX, float mMoveY) {
		// ints
		int mNewMoveX = (int)mMoveX;
		// The cast truncates toward zero, so inputs between -1 and 1 add no momentum. 2.7 adds 2,
		// and -2.7 adds -2.
		int mNewMoveY = (int)mMoveY;
		// Update momentum
		mMomentumX	    = mMomentumX + mNewMoveX;
		// Momentum accumulates and is clamped to -3..3, and the position moves by the whole
		// momentum on each call. From rest, a steady input of 1 moves 1, 2, 3, 3 and so on.
		mMomentumY	    = mMomentumY + mNewMoveY;
		// Enforce max momentum
		if (mMomentumX > MAX_MOMENTUM)
			mMomentumX = MAX_MOMENTUM;
		else if (mMomentumX < (0 - MAX_MOMENTUM))
			mMomentumX = (0 - MAX_MOMENTUM);
		// Y momentum
		if (mMomentumY > MAX_MOMENTUM)
			mMomentumY = MAX_MOMENTUM;
		else if (mMomentumY < (0 - MAX_MOMENTUM))
			mMomentumY = (0 - MAX_MOMENTUM);
		// Save old vector
		mPrevX = mX;
		// The position is saved before moving because updateMotionFrame compares against it to
		// pick the facing.
		mPrevY = mY;
		// Update our new vector 
		mX += mMomentumX;
		mY += mMomentumY;
	}
	
	/*
	 * death, kill the character
	 */
	public void death() {
		// Drop a life.
		mLives--;
		// No momentum
		mAccelerateX = 0;
		// Only acceleration and last move are cleared. Momentum and position stay, and mLives has
		// no lower bound here.
		mAccelerateY = 0;
		// no move
		mLastMoveX = 0;
		mLastMoveY = 0;
	}
	
	/*
	 * getWidth, return the width of the hero
	 */
	public int getWidth() {
		return mWidth;
	}
	
	/*
	 * getHeight, return the height of the hero
	 */
	public int getHeight() {
		return mHeight;
	}
	
	/*
	 * getAccelerationX, Return the last X acceleration.
	 */
	public int getAccelerationX() {
		return mAccelerateX;
	}
	
	/*
	 * getAccelerationY, Return last Y acceleration
	 */
	public int getAccelerationY() {
		return mAccelerateY;
	}
	
	/*
	 * setAccelerationX, setup acceleration
	 */
	public void setAccelerationX(int mAccel) {
		mAccelerateX = mAccel;
	}
	
	/*
	 * setAccelerationY, y acceleration
	 */
	public void setAccelerationY(int mAccel) {
		mAccelerateY = mAccel;
	}
	
	/*
	 * getMomentumX, return x momentum
	 */
	public int getMomentumX() {
		return mMomentumX;
	}
	
	/*
	 * getMomentumY, return y momentum
	 */
	public int getMomentumY() {
		return mMomentumY;
	}
	
	/*
	 * setMomentumX, setup x momentum
	 */
	public void setMomentumX(int mMoment) {
		mMomentumX = mMoment;
	}
	
	/*
	 * setMomentumY, y momentum
	 */
	public void setMomentumY(int mMoment) {
		mMomentumY = mMoment;
	}
	
	/*
	 * getX
	 */
	public float getX() {
		return mX;
	}
	
	/*
	 * getY
	 */
	public float getY() {
		return mY;
	}
	
	/*
	 * setX
	 */
	public void setX(float mNewX) {
		// Keep old coords
		mPrevX = mX;
		// Recording the previous value makes a direct placement count as movement for
		// updateMotionFrame.
		mX     = mNewX;
	}
	
	/*
	 * setY
	 */
	public void setY(float mNewY) {
		mPrevY = mY;
		mY     = mNewY;
	}
	
	/*
	 * updateX, update the X coordinate.
	 */
	public void updateX(int newX) {
		// The step is added as an integer, so lastMoveX reports the whole step actually taken.
		mPrevX= mX;
		// Setup our last move
		mLastMoveX = newX;
		// Move the character
		mX+= mLastMoveX;
	}
	
	/*
	 * updateX, update the X coordinate but use the passed
	 * val to change the x pos.
	 */
	public void updateX(float newX) {
		// The fraction is truncated toward zero before moving, so 1.8 moves 1 and -0.5 moves 0.
		mPrevX= mX;
		// Setup our last move
		mLastMoveX = (int)newX;
		// Move the character
		mX+= mLastMoveX;
	}
	
	/*
	 * updateY, update the y coordinate
	 */
	public void updateY(int newY) {
		mPrevY= mY;
		// Setup our last move
		mLastMoveY = newY;
		// Move the character
		mY+= mLastMoveY;
	}
	
	/*
	 * updateY, update the y coordinate
	 */
	public void updateY(float newY) {
		mPrevY= mY;
		// Setup our last move
		mLastMoveY = (int)newY;
		// Move the character
		mY+= mLastMoveY;
	}

	/*
	 * lastMoveX, return the last x movement.
	 */
	public float lastMoveX() {
		return mLastMoveX;
	}
	
	/*
	 * lastMoveY, return the last Y movement.
	 */
	public float lastMoveY() {
		return mLastMoveY;
	}
	
	/*
	 * setState, set the state for the hero.
	 */
	public void setState(int newState) {
		// Every state change restarts at frame 0 with a fresh counter. Entering STATE_MOVING
		// therefore shows frame 0, SOUTH, until updateMotionFrame runs.
		mState = newState;
		
		// Set the anim speed
		if (mState == STATE_WARPING)
			mAnimSpeed = WARP_ANIM_SPEED;
		else if (mState == STATE_FALLING)
			mAnimSpeed = FALL_ANIM_SPEED;
		else if (mState == STATE_HIT)
			mAnimSpeed = DEATH_ANIM_SPEED;
		else
			mAnimSpeed = MOTION_ANIM_SPEED;
			
		// reset animation
		mCurFrame = 0;
		mCurAnim  = 0;
	}
	
	/*
	 * getState return current state.
	 */
	public int getState() {
		return mState;
	}
	
	/*
	 * setMotionFrame, set the correct frame for the motion.
	 */
	public void setMotionFrame(int newFrame) {
		// There is no bounds check here, so newFrame must be a valid imgMotion index before the
		// next draw.
		mCurFrame = newFrame;
	}
	
	/*
	 * updateMotionFrame, update the direction of the  hero
	 */
	public void updateMotionFrame() {
		// Movement counts as horizontal when the vertical change is under 1 pixel. Otherwise a
		// drop in Y faces north, with NORTH_A only if X grew, and anything else faces south. From
		// (10,10), moving to (13,10.5) faces EAST and to (13,12) faces SOUTH_EAST. No movement at
		// all faces SOUTH.
		if (mState == STATE_MOVING) {
			// Moving E,W, or NE, NW
			// Moving east or west?
			if ((mX > mPrevX) && (mY-1 < mPrevY) && (mY+1 > mPrevY)) {
				// East
				setMotionFrame(EAST);
			} else if ((mX < mPrevX) && (mY-1 < mPrevY) && (mY+1 > mPrevY)) {
				// West
				setMotionFrame(WEST);
			} else if (mPrevY > mY) {
				// Moving north
				if (mX > mPrevX)
					setMotionFrame(NORTH_A);
				else
					setMotionFrame(NORTH_B);
			} else {
				// Moving South, by default
				if (((mX-1) < mPrevX) && ((mX+1) > mPrevX))
					// Moving straight south
					setMotionFrame(SOUTH);
				else {
					// Moving either southeast or southwest
					if (mX > mPrevX)
						setMotionFrame(SOUTH_EAST);
					else if (mX < mPrevX)
						setMotionFrame(SOUTH_WEST);
				}
			}
		}
	}
}
