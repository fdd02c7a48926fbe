/*
 * Loads tile-based levels from text assets, paints each into one bitmap, and answers the position
 * queries used for collision. The constructor reads per-level sizes, key counts and NPC counts
 * from data.txt and builds the key, portal and rope images. load(level) then picks a tile set,
 * reads the level's floor and overlay files, places NPCs and the hero start, and calls parseLevel
 * to paint the static map. Each frame, update moves NPCs and animates the key and portal, and draw
 * blits the map, key and portal. Nearly all state is static, so every Level instance shares it.
 */
package com.garrinix.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.garrinix.Constants;
import com.garrinix.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public class Level implements Constants
{
	/** Constants & Enums */
	private final static int NUM_OF_COLS = 0;

	private final static int NUM_OF_ROWS = 1;

	private final static int NUM_OF_KEYS = 2;

	private final static int NUM_OF_NPCS = 3;

	private static final int NUM_TILES = 14;

	private static GameSurface mGameView;

	/**
	 * Tiles are square, so cell (col,row) starts at pixel (col*32,row*32); tile, rope and map
	 * cells all use this size.
	 */
	private static final int TILE_SIZE = 32;

	private final static int SCREEN_COLS = 30;

	private final static int SCREEN_ROWS = 20;

	/**
	 * mCol, mRow, mX and mY are scratch values shared by checkCell and parseLevel, overwritten for
	 * every cell they handle.
	 */
	private static int mCol;

	private static int mRow;

	private static int mX;

	private static int mY;

	private static Paint mLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static boolean mHeroLoaded;

	public static int mHeroStartX;

	public static int mHeroStartY;

	/**
	 * Declared NPC count for the loaded level; load lowers it to the number actually created, and
	 * every NPC loop runs up to it.
	 */
	private static int mNumNPCs = 0;

	private static int mCurNPC = 0;

	private static Key mKey;

	private static Portal mPortal;

	private static final int TILE_GRASS = 0;

	/** Tiles */
	public static final int TILE_ROPE_VERT = 20;

	public static final int TILE_ROPE_HORZ = 21;

	public static final int TILE_HERO = 60;

	public static final int TILE_KEY = 70;

	public static final int TILE_NPC = 80;

	public static final int TILE_EXIT = 90;

	/**
	 * Only this exact floor value makes updateNPC turn an NPC; the directional values 91 to 94 do
	 * not.
	 */
	public static final int TILE_VOID = 99;

	public static final int TILE_VOID_START = 91;

	public static final int TILE_VOID_END = 99;

	public static final int TILE_VOID_NORTH = 91;

	public static final int TILE_VOID_EAST = 92;

	public static final int TILE_VOID_SOUTH = 93;

	public static final int TILE_VOID_WEST = 94;

	/** Overlays */
	private final static int NUM_OVERLAYS = 2;

	/** Levels */
	private static int[] mFloorData;

	private static int[] mOverlayData;

	private static int LEVELMAP_COLS = 0;

	private static int LEVELMAP_ROWS = 0;

	/**
	 * One vector per level at index level-1, holding Integers in the order cols, rows, keys, NPCs.
	 */
	private static Vector[] levelAttributes;

	private static Bitmap imgTiles[] = new Bitmap[NUM_TILES];

	private static Bitmap imgOverlays[] = new Bitmap[NUM_OVERLAYS];

	private static final String[] mTileSets = { "tile_ocean", "tile_forest",
			"tile_volcano", "tile_clouds", "tile_space" };

	private static final String[] mOverlaySets = { "overlay_ocean",
			"overlay_forest", "overlay_volcano", "", "overlay_space" };

	/**
	 * Index 0 is the horizontal rope frame and index 1 the vertical one, matching TILE_ROPE_HORZ
	 * and TILE_ROPE_VERT in parseLevel and getAlpha.
	 */
	private static Bitmap imgRope[] = new Bitmap[2];

	private static NPC[] mNPC;

	private static boolean mOverlayPresent;

	private static int mNumKeys = 0;

	private static boolean mFoundKey = false;

	public static int MAX_LEVELS = 11;

	private static String mGameData = "";

	private static String mLevelData = "";

	private static boolean mRope;

	/**
	 * heroVnpc moves each box's left and top edges in by this many pixels while its right and
	 * bottom edges stay put.
	 */
	static final int PIXEL_COLLISION_BUFFER = 9;

	private Canvas mCanvas;

	private Bitmap mImgLevel;

	public static Random random = null;

	private boolean mDebug = false;

	Level(GameSurface view)
	{
		mGameView = view;
		// Order matters: MAX_LEVELS must be set before initAttributes sizes levelAttributes, and
		// mPortal must exist before load calls keyReset.
		MAX_LEVELS = FULL_VERSION_LEVELS;
		initAttributes();

		Bitmap imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity
				.getResources(), R.drawable.key);
		mKey = new Key(imgTemp);

		imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity
				.getResources(), R.drawable.portal);
		mPortal = new Portal(imgTemp);

		// Rope
		imgTemp = BitmapFactory.decodeResource(GameSurface.mActivity
				.getResources(), R.drawable.rope);
		imgRope = new Bitmap[2];
		for (int i = 0; i < 2; i++)
			imgRope[i] = Bitmap.createBitmap(imgTemp, i * TILE_SIZE, 0,
					TILE_SIZE, TILE_SIZE);
	}

	private void loadTileSet(int level)
	{
		/*
		 * sets 0-5 ocean > 5-10 forest > 10-15 volcano > 15-20 clouds > 20-25
		 * space
		 */
		int num;
		// Five levels per set: level 7 gives set 1, tile_forest, and anything above 20 uses set 4.
		if (level <= 5)
		{
			num = 0;
		} else if (level <= 10)
		{
			num = 1;
		} else if (level <= 15)
		{
			num = 2;
		} else if (level <= 20)
		{
			num = 3;
		} else
		{
			num = 4;
		}

		int id = mGameView.getContext().getResources().getIdentifier(
				mTileSets[num], "drawable",
				GameSurface.mActivity.getPackageName());
		Bitmap imgTemp = BitmapFactory.decodeResource(mGameView.getContext()
				.getResources(), id);
		imgTiles = new Bitmap[NUM_TILES];
		for (int i = 0; i < NUM_TILES; i++)
			imgTiles[i] = Bitmap.createBitmap(imgTemp, i * TILE_SIZE, 0,
					TILE_SIZE, TILE_SIZE);

		// Set 3 has no overlay strip and an empty name in mOverlaySets, so its lookup and random
		// grass decorations are skipped.
		if (num == 3)
			mOverlayPresent = false;
		else
			mOverlayPresent = true;

		if (mOverlayPresent)
		{
			id = mGameView.getContext().getResources().getIdentifier(
					mOverlaySets[num], "drawable",
					GameSurface.mActivity.getPackageName());

			imgTemp = BitmapFactory.decodeResource(mGameView.getContext()
					.getResources(), id);
			imgOverlays = new Bitmap[NUM_OVERLAYS];
			for (int i = 0; i < NUM_OVERLAYS; i++)
				imgOverlays[i] = Bitmap.createBitmap(imgTemp, i * TILE_SIZE, 0,
						TILE_SIZE, TILE_SIZE);
		}
		// Recycles whichever strip was decoded last: the overlay strip when one was loaded,
		// otherwise the tile strip.
		imgTemp.recycle();
	}

	private void initAttributes()
	{
		mGameData = "data.txt";

		InputStream is = null;
		try
		{
			levelAttributes = new Vector[MAX_LEVELS];

			// Reset the number of NPC's
			mNumNPCs = 0;

			// Reset the number of keys
			mNumKeys = 0;

			is = GameSurface.mActivity.getAssets().open(mGameData);

			int val = 0;
			// Each level line is two-digit cols, separator, two-digit rows, separator, one-digit
			// keys, separator, one-digit NPC count, separator, newline: eleven bytes. So
			// 30,20,1,3, gives 30 cols, 20 rows, one key and three NPCs.
			for (int i = 0; i < MAX_LEVELS; i++)
			{
				levelAttributes[i] = new Vector();

				// Level Cols + Rows
				byte[] bits = new byte[2];
				is.read(bits);
				String str = new String(bits);
				val = Integer.parseInt(str);
				levelAttributes[i].addElement(val);

				// Comma?
				is.read();
				is.read(bits);
				str = new String(bits);
				val = Integer.parseInt(str);
				levelAttributes[i].addElement(val);

				// Comma?
				is.read();
				val = Character.getNumericValue(is.read());
				levelAttributes[i].addElement(val);

				// Comma?
				is.read();
				val = Character.getNumericValue(is.read());
				levelAttributes[i].addElement(val);

				// Comma?
				is.read();

				// NewLine
				is.read();

			}

		} catch (Exception e)
		{

		} finally
		{
			closeStream(is);
			mGameData = null;
		}

	}

	private void checkCell(int cellID, int cellType)
	{

		// Keys are not handled here; parseLevel positions the key from the overlay.
		if (cellType != TILE_KEY)
		{
			if (cellType == TILE_NPC)
			{
				// NPC cells beyond the declared count are ignored, since mNPC was sized from
				// data.txt.
				if (mCurNPC < mNumNPCs)
				{
					// With 30 columns, cell 65 is row 2, column 5, pixel (160,64).
					mRow = cellID / LEVELMAP_COLS;
					mCol = cellID % LEVELMAP_COLS;
					mX = mCol * TILE_SIZE;
					mY = mRow * TILE_SIZE;
					mNPC[mCurNPC] = new NPC(mGameView, mX, mY);
					mCurNPC++;
					println("Created NPC num: " + mCurNPC);
				}
			} else if (cellType == TILE_HERO)
			{

				mRow = cellID / LEVELMAP_COLS;
				mCol = cellID % LEVELMAP_COLS;
				mX = mCol * TILE_SIZE;
				mY = mRow * TILE_SIZE;
				mHeroStartX = mX;
				mHeroStartY = mY;
				mHeroLoaded = true;
				println("Loaded Hero co-ordinates x: " + mHeroStartX + " y: "
						+ mHeroStartY);
			}
		}

	}

	/**
	 * Level numbers are 1-based: level 1 reads levelAttributes[0], level1.txt and overlay1.txt.
	 */
	void load(int level)
	{
		// get attributes from text file for rows/cols count

		// Load the Tile set
		loadTileSet(level);

		mGameData = "level" + level + ".txt";
		keyReset();

		// reset npc
		mCurNPC = 0;
		mHeroLoaded = false;
		mRope = false;

		InputStream is = null;
		try
		{

			LEVELMAP_COLS = ((Integer) levelAttributes[level - 1].elementAt(0))
					.intValue();
			LEVELMAP_ROWS = ((Integer) levelAttributes[level - 1].elementAt(1))
					.intValue();
			mNumNPCs = ((Integer) levelAttributes[level - 1].elementAt(3))
					.intValue();
			mNPC = new NPC[mNumNPCs];

			mNumKeys = ((Integer) levelAttributes[level - 1].elementAt(2))
					.intValue();

			// A level with no keys opens the portal immediately.
			if (mNumKeys == 0)
			{
				keyFound();

			}

			mFloorData = new int[LEVELMAP_ROWS * LEVELMAP_COLS];
			mOverlayData = new int[LEVELMAP_ROWS * LEVELMAP_COLS];

			// Level First
			is = GameSurface.mActivity.getAssets().open(mGameData);
			int numCells = mFloorData.length;

			// Each cell is a two-digit value followed by two skipped bytes, so a cell takes four
			// bytes.
			for (int i = 0; i < numCells; i++)
			{
				byte[] bits = new byte[2];
				is.read(bits);
				String str = new String(bits);
				int val = Integer.parseInt(str);
				mFloorData[i] = val;
				is.read();
				is.read();
			}

			// Overlay
			closeStream(is);
			mOverlayData = new int[LEVELMAP_ROWS * LEVELMAP_COLS];
			mGameData = "overlay" + level + ".txt";
			is = GameSurface.mActivity.getAssets().open(mGameData);

			for (int i = 0; i < numCells; i++)
			{
				byte[] bits = new byte[2];
				is.read(bits);
				String str = new String(bits);
				int val = Integer.parseInt(str);
				mOverlayData[i] = val;
				// checkCell creates NPCs and sets the hero start while the overlay is read.
				checkCell(i, mOverlayData[i]);
				is.read();
				is.read();
			}

		} catch (Exception e)
		{

		} finally
		{
			closeStream(is);
			mGameData = null;
		}

		// If the overlay held fewer NPC cells than declared, the count drops to those created. For
		// example, 3 declared and 2 found leaves mNumNPCs at 2, so npcReset, which has no null
		// check on entries, only touches created NPCs.
		if (mCurNPC < mNumNPCs)
		{
			mNumNPCs = mCurNPC;
		}

		// Painting needs the tile images, floor data and overlay data just loaded, so it comes
		// last.
		parseLevel();
	}

	public void draw(Canvas canvas)
	{
		// The map is one pre-rendered bitmap, and only the key and portal are drawn over it here;
		// npcDraw draws the NPCs.
		canvas.drawBitmap(mImgLevel, 0, 0, mLevelPaint);

		// If the hero hasn't collected the key.. draw it, so unfound a key
		if (!mFoundKey)
			mKey.draw(canvas);

		// draw the portal
		mPortal.draw(canvas);
	}

	/**
	 * Maps a pixel point to cell index row*cols+col; with 30 columns, (100,70) is column 3, row 2,
	 * index 63. Indexes past the end return -999, which matches no tile constant.
	 */
	public int getCellType(float x, float y, boolean floor)
	{
		int cellCol = ((int) x) / TILE_SIZE;
		int cellRow = ((int) y) / TILE_SIZE;
		int location = 0;
		if (cellRow > 0)
			location = cellRow * LEVELMAP_COLS;
		location = location + cellCol;
		if (location >= mFloorData.length)
		{
			return -999;
		} else if (floor)
		{
			return mFloorData[location];
		} else
		{
			return mOverlayData[location];
		}

	}

	/**
	 * Returns the 0 to 255 alpha of the floor tile pixel under the point; for (100,70) that is
	 * pixel (4,6) of its tile. Void or off-map cells give alpha 0.
	 */
	public int getAlpha(float x, float y)
	{
		int pixel = 0;
		int cellCol = ((int) x) / TILE_SIZE;
		int cellRow = ((int) y) / TILE_SIZE;
		int cellX = ((int) x) - (cellCol * TILE_SIZE);
		int cellY = ((int) y) - (cellRow * TILE_SIZE);
		int cell = getCellType(x, y, true);
		if (cell >= 0 && cell < NUM_TILES)
		{
			pixel = imgTiles[cell].getPixel(cellX, cellY);
		}

		int alpha = Color.alpha(pixel);
		// Where the floor is transparent and the level has rope, the rope frame in the overlay
		// cell is sampled at the same offset instead.
		if (alpha == 0 && mRope)
		{

			cell = getCellType(x, y, false);

			if (cell == TILE_ROPE_VERT)
			{
				pixel = imgRope[1].getPixel(cellX, cellY);
			} else if (cell == TILE_ROPE_HORZ)
			{
				pixel = imgRope[0].getPixel(cellX, cellY);
			}
			alpha = Color.alpha(pixel);
		}

		return alpha;
	}

	/**
	 * keyReset and keyFound keep mFoundKey and the portal's open state in step.
	 */
	public void keyReset()
	{
		mFoundKey = false;
		mPortal.setClosed();
	}

	public void keyFound()
	{
		mFoundKey = true;
		mPortal.setOpen();
	}

	public boolean isKeyFound()
	{
		return mFoundKey;
	}

	public int getNumNPC()
	{
		return mNumNPCs;
	}

	public int getNumKeys()
	{
		return mNumKeys;
	}

	// Update any NPC attributes (positions etc)
	public void update()
	{
		if (mNPC != null)
		{
			for (int i = 0; i < mNumNPCs; i++)
			{
				updateNPC(i);
			}
		}

		// Key and portal heartBeat run on every update, whether or not NPCs exist.
		mKey.heartBeat();
		mPortal.heartBeat();
	}

	// Reset the NPC to original position
	public void npcReset()
	{
		if (mNPC != null)
		{
			for (int i = 0; i < mNumNPCs; i++)
			{
				mNPC[i].reset();
			}
		}
	}

	// Draw each NPC on canvas
	public void npcDraw(Canvas canvas)
	{
		for (int i = 0; i < mNumNPCs; i++)
		{
			if (mNPC[i] != null)
			{
				mNPC[i].draw(canvas, mLevelPaint);
			}
		}

	}

	// Update each npc position
	public void updateNPC(int num)
	{

		// Check Collision
		if (mNPC[num] != null)
		{
			// tick moves the NPC first; then a point 2 pixels beyond its leading edge is probed,
			// and TILE_VOID there reverses its heading. Probes past the map end return -999 and
			// never turn it.
			mNPC[num].tick();

			int direction = mNPC[num].getDirection();
			int currentCell = -1;

			float nX = mNPC[num].getX();
			float nY = mNPC[num].getY();

			int nW = mNPC[num].getWidth();
			int nH = mNPC[num].getHeight();

			// Check collision detection
			// Trace
			if (direction == NPC.WEST)
			{
				currentCell = getCellType(nX - 2, nY, true);
			} else if (direction == NPC.NORTH)
			{
				currentCell = getCellType(nX, nY - 2, true);
			} else if (direction == NPC.SOUTH)
			{
				currentCell = getCellType(nX, nY + nH + 2, true);
			} else if (direction == NPC.EAST)
			{
				currentCell = getCellType(nX + nW + 2, nY, true);
			}

			if (currentCell == TILE_VOID)
			{
				if (direction == NPC.NORTH)
				{
					direction = NPC.SOUTH;
				} else if (direction == NPC.SOUTH)
				{
					direction = NPC.NORTH;
				} else if (direction == NPC.EAST)
				{
					direction = NPC.WEST;
				} else if (direction == NPC.WEST)
				{
					direction = NPC.EAST;
				}

				mNPC[num].setDirection(direction);

			}

			// Trace with X & Y
			else
			{

				// Check collision detection
				if (direction == NPC.WEST)
				{
					// If the straight probe is clear, the far corner ahead is probed. For a
					// 32-pixel NPC at (64,64) heading east, the probes are (98,64) and then
					// (98,98).
					currentCell = getCellType(nX - 2, nY + nH + 2, true);
				} else if (direction == NPC.NORTH)
				{
					currentCell = getCellType(nX + nW + 2, nY - 2, true);
				} else if (direction == NPC.SOUTH)
				{
					currentCell = getCellType(nX + nW + 2, nY + nH + 2, true);
				} else if (direction == NPC.EAST)
				{
					currentCell = getCellType(nX + nW + 2, nY + nH + 2, true);
				}

				// A void corner turns the NPC instead of reversing it: north to west, south to
				// east, and both east and west to north.
				if (currentCell == TILE_VOID)
				{
					if (direction == NPC.NORTH)
					{
						direction = NPC.WEST;
					} else if (direction == NPC.SOUTH)
					{
						direction = NPC.EAST;
					} else if (direction == NPC.EAST)
					{
						direction = NPC.NORTH;
					} else if (direction == NPC.WEST)
					{
						direction = NPC.NORTH;
					}

					mNPC[num].setDirection(direction);

				}
				// end x/y trace

			}
			// end trace

		}

	}

	// Collision detection with NPC & Hero
	public boolean heroVnpc(float heroX, float heroY, int heroWidth,
			int heroHeight)
	{

		// Vars
		int heroH = heroHeight - PIXEL_COLLISION_BUFFER;
		// A 32-pixel hero at (100,100) becomes the span 109 to 132 on each axis.
		int heroW = heroWidth - PIXEL_COLLISION_BUFFER;

		heroX = heroX + PIXEL_COLLISION_BUFFER;
		heroY = heroY + PIXEL_COLLISION_BUFFER;

		// /////// FISH
		// Cycle through each fish
		for (int n = 0; n < mNumNPCs; n++)
		{
			// Valid NPC
			if (mNPC[n] != null)
			{

				// An axis overlaps when either box's start lies within the other's span. An NPC at
				// (120,100) gives nX 129, inside the hero's 109 to 132, and the Y spans match, so
				// the method returns true.
				float nX = mNPC[n].getX() + PIXEL_COLLISION_BUFFER;
				float nY = mNPC[n].getY() + PIXEL_COLLISION_BUFFER;

				int nW = mNPC[n].getWidth() - PIXEL_COLLISION_BUFFER;
				int nH = mNPC[n].getHeight() - PIXEL_COLLISION_BUFFER;

				// Collision detection
				if (((heroX <= nX && (heroW + heroX) >= nX) || (heroX >= nX && heroX <= (nX + nW))))
				{
					// check Y axis
					if (((heroY <= nY && (heroH + heroY) >= nY) || (heroY >= nY && heroY <= (nY + nH))))
					{
						// Collision on both X & Y
						return true;
					}
					// end Y axis collision
				}

			}
		}
		// ///////////////////////// END FISH

		return false;
	}

	public int getWidth()
	{
		return LEVELMAP_COLS * TILE_SIZE;
	}

	public int getHeight()
	{
		return LEVELMAP_ROWS * TILE_SIZE;
	}

	/**
	 * Accepts null and swallows close failures, so finally blocks can call it unconditionally.
	 */
	private static void closeStream(Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			} catch (IOException ioe)
			{ // ignore
			}
		}
	}

	private void println(String msg)
	{
		if (mDebug)
			Log.i(LOG_TAG, msg);
	}

	public void parseLevel()
	{
		mImgLevel = Bitmap.createBitmap(LEVELMAP_COLS * TILE_SIZE, LEVELMAP_ROWS
				* TILE_SIZE, Bitmap.Config.ARGB_4444);
		mCanvas = new Canvas(mImgLevel);

		int numCells = mFloorData.length;

		for (int i = 0; i < numCells; i++)
		{
			// Void cells are skipped entirely: nothing is painted there, and no key or exit is
			// placed in them.
			if (mFloorData[i] != TILE_VOID)
			{
				mRow = i / LEVELMAP_COLS;
				mCol = i % LEVELMAP_COLS;
				mX = mCol * TILE_SIZE;
				mY = mRow * TILE_SIZE;

				// Each cell is painted in layers: a rope from the overlay, then the floor tile on
				// top, then a possible grass decoration, then a rope stored in the floor data.
				int curTile = mOverlayData[i];

				// First Stage: overlays
				if (curTile == TILE_ROPE_VERT)
				{
					mCanvas.drawBitmap(imgRope[1], mX, mY, mLevelPaint);
					mRope = true;
				} else if (curTile == TILE_ROPE_HORZ)
				{
					mCanvas.drawBitmap(imgRope[0], mX, mY, mLevelPaint);
					mRope = true;
				}

				// Second Stage: Level Floor Data
				curTile = mFloorData[i];
				// Floor values of NUM_TILES or more, such as the rope values 20 and 21, have no
				// tile image and are skipped here.
				if (curTile < NUM_TILES)
					mCanvas.drawBitmap(imgTiles[curTile], mX, mY, mLevelPaint);

				// Implement a random element, if the tile set has overlays..
				if (mOverlayPresent && curTile == TILE_GRASS)
				{

					// rnd(0,35) has 36 outcomes, so each decoration lands on about one grass cell
					// in 36, and the map differs on every load.
					int rand = rnd(0, 35);
					if (rand == 1)
						mCanvas.drawBitmap(imgOverlays[0], mX, mY, mLevelPaint);
					else if (rand == 2)
						mCanvas.drawBitmap(imgOverlays[1], mX, mY, mLevelPaint);

				}

				// Third Stage: level overlay
				if (curTile == TILE_ROPE_VERT)
				{
					mCanvas.drawBitmap(imgRope[1], mX, mY, mLevelPaint);
					mRope = true;
				} else if (curTile == TILE_ROPE_HORZ)
				{
					mCanvas.drawBitmap(imgRope[0], mX, mY, mLevelPaint);
					mRope = true;
				}

				// Now check for tiles that aren't drawn
				curTile = mOverlayData[i];
				// The key is placed only while it is not yet found; an exit cell moves the portal
				// there.
				if (curTile == TILE_KEY && !mFoundKey)
				{
					mKey.setPosition(mX, mY);
				} else if (curTile == TILE_EXIT)
				{
					mPortal.setPosition(mX, mY);
				}

			}

		}

	}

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
