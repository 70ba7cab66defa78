/*
 * Lazily created singleton that shares scroll, preview and touch state between classes.
 * convertCoords flips the touch Y axis.
 */
package com.valnevo.rainyday;

public class Status
{
	float scrollInputXPrev;
	float mScrollInputX;
	float mScrollInputDelta;
	boolean mIsPreview;
	boolean mLandScape;
	private static Status instance = null;
	float mScrollEmulatedOffsetX = 0.5f;
	int mTouchX;
	int mTouchY;
	float mTouchXFactor;
	float mTouchYFactor;
	float f1;
	float f2;
	String mTouchStatus = "";
	
	// singleton
	public static Status getInstance()
	{
		if (instance == null)
		{
			instance = new Status();
		}
		return instance;
	}

	// convert OpenGL ES global coord to LibGDX coord
	public void convertCoords()
	{
		// With SCREEN_HEIGHT 800, a touch at y=100 becomes 700.
		mTouchY = LiveWallpaper.SCREEN_HEIGHT - mTouchY;
	}

}
