/*
 * Holds the settings-shortcut button, shared as a lazily created singleton. addToScene builds the
 * button from region 0 of LiveWallpaper's ui region list. set and setByScreenOrientation place it
 * from screen size, orientation and Settings.mButtonPlacement, and draw renders it in screen
 * pixels. update pulses it while versions differ and raises the static mOnSettingButton flag that
 * the wallpaper's render reads. addToScene must run first, since the other methods use the button
 * it creates.
 */
package com.valnevo.rainyday;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

public class SceneButtons {
	private static SceneButtons instance = null;
	
	/**
	 * True for one frame after the button is released; reset at the start of each update.
	 */
	static boolean mOnSettingButton;
	
	private float mSettingsButtonScale = 1;
	/**
	 * Pulse direction: +1 grows the scale, -1 shrinks it.
	 */
	private int mPulseUp = 1;
	
	public ButtonSprite mSpriteSettingsButton;
	
	public static SceneButtons getInstance()
	{
		if(instance == null)
		{
			instance = new SceneButtons();
		}
		return instance;
	}
	
	public SceneButtons()
	{

	}
	
	public void addToScene()
	{
		mSpriteSettingsButton = new ButtonSprite(
				0.01f * LiveWallpaper.SCREEN_WIDTH,
				0.83f * LiveWallpaper.SCREEN_HEIGHT,
				LiveWallpaper.mTexRegionList0.get(0));		
		}
	
	/**
	 * E.g. portrait 480x800 with placement 0.075: y = 800 * 0.92 - 800 * 0.075 = 676, size 60x60.
	 */
	public void setByScreenOrientation()
	{
	    if (!mSpriteSettingsButton.mStatus.mLandScape)
	      {
	          mSpriteSettingsButton.setButtonPosition(
	                  LiveWallpaper.SCREEN_WIDTH * 0.01f,
					  LiveWallpaper.SCREEN_HEIGHT * 0.92f - LiveWallpaper.SCREEN_HEIGHT * Settings.mButtonPlacement);
	          mSpriteSettingsButton.setSize(0.125f * LiveWallpaper.SCREEN_WIDTH, 0.125f * LiveWallpaper.SCREEN_WIDTH);
	      }

	      if (mSpriteSettingsButton.mStatus.mLandScape)
	      {
	          mSpriteSettingsButton.setButtonPosition(
	                  LiveWallpaper.SCREEN_WIDTH * 0.01f,
					  LiveWallpaper.SCREEN_HEIGHT * 0.87f - LiveWallpaper.SCREEN_WIDTH * Settings.mButtonPlacement);
	          mSpriteSettingsButton.setSize(0.125f * LiveWallpaper.SCREEN_HEIGHT, 0.125f * LiveWallpaper.SCREEN_HEIGHT);
	      }
	}
	
	/**
	 * Applies visibility and position from Settings but leaves the size unchanged.
	 */
	public void set()
	{
		mSpriteSettingsButton.setVisible(Settings.mSettingsShortcut);
		
	      if (!mSpriteSettingsButton.mStatus.mLandScape)
	      {
	          mSpriteSettingsButton.setButtonPosition(
	                  LiveWallpaper.SCREEN_WIDTH * 0.01f,
					  LiveWallpaper.SCREEN_HEIGHT * 0.92f - LiveWallpaper.SCREEN_HEIGHT * Settings.mButtonPlacement);

	      }

	      if (mSpriteSettingsButton.mStatus.mLandScape)
	      {
	          mSpriteSettingsButton.setButtonPosition(
	                  LiveWallpaper.SCREEN_WIDTH * 0.01f,
					  LiveWallpaper.SCREEN_HEIGHT * 0.87f - LiveWallpaper.SCREEN_WIDTH * Settings.mButtonPlacement);
	      }
	}
	
	private void buttonPulsing(float pDeltaTime)
	{
		// The bounds are checked before the step, so the scale can pass 1.1 or 0.9 by one frame's
		// delta before turning.
		if (mSettingsButtonScale > 1.1f) {	mPulseUp = -1;	}
		if (mSettingsButtonScale < 0.9f) {	mPulseUp = 1;	}	
		mSettingsButtonScale += (mPulseUp * pDeltaTime);

	    mSpriteSettingsButton.setScale(mSettingsButtonScale);		
	}
	
	public void draw(SpriteBatch pSpriteBatch, PerspectiveCamera pCamera)
	{

		      // Works on a copy, so the camera's matrix is untouched; the ortho projection puts
		      // the origin at bottom-left in pixel units.
		      Matrix4 uiMatrix = pCamera.combined.cpy();
		        uiMatrix.setToOrtho2D(0, 0, LiveWallpaper.SCREEN_WIDTH, LiveWallpaper.SCREEN_HEIGHT);
		      pSpriteBatch.setProjectionMatrix(uiMatrix);
		      pSpriteBatch.begin();
			    	mSpriteSettingsButton.draw(pSpriteBatch);
	
		      pSpriteBatch.end();
	}
	
	public void update(float pDeltaTime)
	{
		mOnSettingButton = false;
		
		//animate the settings button while the stored app version differs from the installed one
	    if (Settings.mCurAppVersion != LiveWallpaper.CURRENT_VERSION)
	    {
	    	buttonPulsing(pDeltaTime);
	    }
	    
	    if (mSpriteSettingsButton.OnButtonUp()) { mOnSettingButton = true; }
	    
	}
}
