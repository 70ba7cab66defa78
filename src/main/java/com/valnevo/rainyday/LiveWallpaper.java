/*
 * Runs a libGDX live wallpaper. The service configures a GL1.x app that receives wallpaper touch
 * events, and its listener loads textures and region maps, builds the scene and reads preferences
 * into Settings. Each frame it draws a textured water mesh, leaf and button sprites, then steps
 * the drops, buttons, sound and leaf. Touch handlers write raw and converted coordinates into the
 * shared Status and ripple the water where the camera's pick ray meets the water plane; touchUp
 * also derives an emulated horizontal scroll offset. create must run before resize, which
 * repositions its sprite, and render and the touch handlers use the camera that only resize
 * creates.
 */
package com.valnevo.rainyday;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.backends.android.InputProcessorLW;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;

public class LiveWallpaper extends AndroidLiveWallpaperService  {
	
	public static boolean DEBUG = false;
	/**
	 * Pixel width that touchUp divides a horizontal swipe by when turning it into a scroll delta.
	 */
	static final int SCROLLING_SCREEN_WIDTH = 480; //for landscape mode WP

	/**
	 * Base names: create appends ".png" for the texture and ".txt" for its region map.
	 */
	private final String	 		TEX_FILE0 = "ui";
	private final String	 		TEX_FILE1 = "item";

	/**
	 * These lists are static and outlive the service, and libGDX never calls dispose for a live
	 * wallpaper, so create clears them before it fills them; indices 0 and 1 assume they were
	 * filled from empty.
	 */
	static Array<TextureRegion> 	mTexRegionList0 = new Array<TextureRegion>();
	static Array<TextureRegion> 	mTexRegionList1 = new Array<TextureRegion>();

	/**
	 * Installed versionCode, or 0 if the package lookup fails; compared with the stored
	 * Settings.mCurAppVersion to decide whether the new-version sprite shows and the settings
	 * button pulses.
	 */
	public static int CURRENT_VERSION;
	public static String PREFS_NAME;
	
	/**
	 * Written in create and again in resize; SceneButtons reads them to place and size the
	 * settings button.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	
	private SpriteBatch 			batch;
	private Texture 				texture0, texture1, texture2;
	private PerspectiveCamera		camera;
	/**
	 * Shared instance; render adds each frame's delta time to its adDelayTimer.
	 */
	public Globals globals = Globals.getInst();
	public TextureMapFile mTextureMapFile0 = new TextureMapFile();
	public TextureMapFile mTextureMapFile1 = new TextureMapFile();
	/**
	 * Replaced in create by the Status singleton, so the touch handlers and resize write into the
	 * instance other classes read.
	 */
	private Status mStatus = new Status();
	/**
	 * aspectRatio is height over width, set in resize and used for the landscape camera distance.
	 */
	float aspectRatio,scaledDensity;


	@Override
	 public void onCreateApplication() {
	  super.onCreateApplication();
	  AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
	  // Keeps the GL1.x pipeline, so render can use Gdx.graphics.getGL10 and fixed-function matrix
	  // calls.
	  cfg.useGL20 = false;
	  cfg.useAccelerometer = false;
	  cfg.useCompass = false;
	  // Without this the wallpaper gets no touch events and the touch handlers below never run.
	  cfg.getTouchEventsForLiveWallpaper=true ;
	  ApplicationListener listener = new AppListener();
	  initialize(listener, cfg);
	 }
	
	
	 private class AppListener implements ApplicationListener, AndroidWallpaperListener,InputProcessorLW {
	      
	      /**
	       * mSceneButtons and mLeaf are swapped for their singletons in create, so the objects
	       * built here are not the ones drawn.
	       */
	      private SceneButtons mSceneButtons = new SceneButtons();
	      private WaterDrops mWaterDrops = new WaterDrops();
	      private WaterPlane mWaterPlane = new WaterPlane();
	      private Sound mSound = new Sound();
	      private Leaf mLeaf = new Leaf();
	      /**
	       * Built in create from region 1 of the ui list; resize moves it just below the settings
	       * button.
	       */
	      private CustomSprite mSpriteNew;

	      float timer;
	      
	      @Override
	      public void create() {
	
	          // Screen size and region lists must be filled before addToScene, which reads both.
	          CURRENT_VERSION = getAppVersionCode();
	          PREFS_NAME = getString(R.string.pref_file);
	    	  SCREEN_WIDTH = Gdx.graphics.getWidth();
	    	  SCREEN_HEIGHT = Gdx.graphics.getHeight();
	    	  
	    	  texture0 = new Texture(new CustomFileHandle( TEX_FILE0 + ".png",LiveWallpaper.this ));
	    	  texture0.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	
	    	  texture1 = new Texture(new CustomFileHandle( TEX_FILE1 + ".png",LiveWallpaper.this ));
	    	  texture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

	    	  texture2 = new Texture(new CustomFileHandle( "bg.jpg",LiveWallpaper.this ));
	    	  texture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	
	    	  batch = new SpriteBatch(); //Create the sprite batch for rendering

	    	  mTexRegionList0.clear();
	    	  mTexRegionList1.clear();
	    	  mTextureMapFile0.ReadFile( LiveWallpaper.this, TEX_FILE0 + ".txt" );
	
	    	  // Entry i of the map file becomes region i, so the entry order in ui.txt fixes the
	    	  // indices used later: 0 for the settings button, 1 for the new-version sprite.
	    	  for(int i = 0; i != mTextureMapFile0.GetSize(); ++i)
	    	    {
	    	        TextureMapFile.Map temp = mTextureMapFile0.GetValue(i);
	    	        mTexRegionList0.add( new TextureRegion( texture0, temp.X, temp.Y, temp.Width, temp.Height ) );
	    	    }
	
	    	  mTextureMapFile1.ReadFile( LiveWallpaper.this, TEX_FILE1 + ".txt" );
	
	    	  for(int i = 0; i != mTextureMapFile1.GetSize(); ++i)
	    	    {
	    	        TextureMapFile.Map temp = mTextureMapFile1.GetValue(i);
	    	        mTexRegionList1.add( new TextureRegion( texture1, temp.X, temp.Y, temp.Width, temp.Height ) );
	    	    }


	    	  mSceneButtons = SceneButtons.getInstance();
	    	  mSceneButtons.addToScene();
	    	  
	    	  mWaterPlane.addToScene();
	    	  mLeaf = Leaf.getInstance();
	    	  mLeaf.addToScene();
	    	  

	    	  
	    	  // Size grows by 1.6, e.g. a 50x20 region becomes 80x32; the position set here is
	    	  // replaced in resize.
	    	  mSpriteNew = new CustomSprite( mTexRegionList0.get(1));
	    	  mSpriteNew.setPosition(1, 635);
	    	  mSpriteNew.setSize(mSpriteNew.getWidth()*1.6f, mSpriteNew.getHeight()*1.6f);
	    	  
	    	  mSound.load(LiveWallpaper.this);
	    	  
	          // Routes touch callbacks to this listener.
	          Gdx.input.setInputProcessor( this );
	          
	          mStatus = Status.getInstance();
	          
	          
	    	  //get settings values
	    	  SharedPreferences pref = getSharedPreferences(PREFS_NAME, 0);
	    	  // Each default applies when its key is absent, as on first run.
	    	  Settings.mLeaves = pref.getBoolean("sLeaves", true);
	    	  Settings.mLeavesQuantity = pref.getInt("sLeavesQuantity", 3);
	    	  Settings.mLeavesSpeed = pref.getInt("sLeavesSpeed", 200);
	    	  Settings.mLeavesSize = pref.getInt("sLeavesSize", 2);
	    	  Settings.mMulticolor = pref.getBoolean("sMulticolor", false);
	    	  Settings.mTouchable= pref.getBoolean("sTouchable", true);
	    	  Settings.mTouch = pref.getBoolean("sTouch", true);
	    	  Settings.mSound = pref.getBoolean("sSound", false);
	    	  Settings.mSettingsShortcut = pref.getBoolean("sSettingsShortcut", true);
	    	  Settings.mCurAppVersion = pref.getInt("sCurAppVersion", 0);
	    	    
	    	  // Fraction subtracted from the button's y: times screen height in portrait, times
	    	  // screen width in landscape.
	    	  Settings.mButtonPlacement = pref.getFloat("sButtonPlacement", 0.075f);
	    	  
	    	  // Milliseconds render sleeps after each frame; 0 means no sleep.
	    	  Settings.mFps = pref.getInt("sFps", 0);
	    	 
	          // A stored version that differs from the installed one, including the default 0,
	          // forces the settings shortcut visible whatever the saved preference; set then
	          // applies the loaded values.
	          if (Settings.mCurAppVersion != CURRENT_VERSION)
	          {
	        	  Settings.mSettingsShortcut = true;
	          }
	    	  //set settings values
	          mSceneButtons.set();
	          mLeaf.set();
	      }
	      
	      @Override
	      public void dispose() {
	          
	          // Frees the GL textures and batch and empties the static region lists and maps.
	          batch.dispose();
	          texture0.dispose();
	          texture1.dispose();
	          texture2.dispose();

	          mTexRegionList0.clear();
	          mTextureMapFile0.Clear();
	          
	          mTexRegionList1.clear();
	          mTextureMapFile1.Clear();
              
              mSound.release();
	      }
	      
	      @Override
	      public void pause() {
	          
	      }
	      
	      @Override
	      public void render() {
	          
	          final GL10 gl = Gdx.graphics.getGL10();
	          
	          gl.glViewport( 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
	          gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	  
	          // The camera's combined matrix becomes the projection and modelview is reset to
	          // identity, so the mesh is drawn straight in world coordinates.
	          camera.update();
	          gl.glMatrixMode(GL10.GL_PROJECTION);
	    	  gl.glLoadMatrixf(camera.combined.val, 0);
	    	  gl.glMatrixMode(GL10.GL_MODELVIEW);
	    	  gl.glLoadIdentity();
	    	  
	    	  globals.adDelayTimer += Gdx.graphics.getDeltaTime();
	    	  
	    	  // Updated before its mesh is drawn in this frame.
	    	  mWaterPlane.update();
	    	    //render water plane
		    	  texture2.bind();
		    	  // The bound bg.jpg texture is what the mesh samples.
		    	  gl.glEnable(GL10.GL_TEXTURE_2D);
		    	  mWaterPlane.mesh.render(GL10.GL_TRIANGLES);
		    	  
		          gl.glDisable(GL10.GL_DEPTH_TEST); //turn off depth test so drawing the sprite batch doesnt errantly clip objects
	    	  
		          // Drawn after the mesh, so leaf and button sprites appear over the water.
		          mLeaf.draw(batch);
		          mSceneButtons.draw(batch, camera);
	    	  
	    	  //render a menu sprite instance
	    	  batch.begin();
	    	  	// The batch still holds the screen-pixel orthographic projection SceneButtons.draw
	    	  	// just set, so this sprite's position is in screen pixels.
	    	  	mSpriteNew.draw(batch); 
	    	  batch.end();
	    	  
	    	  //render water drops
	          mWaterDrops.update(Gdx.graphics.getDeltaTime(), mWaterPlane, camera);
	          mSceneButtons.update(Gdx.graphics.getDeltaTime());
	          
	          mSound.update();
	          
	          mLeaf.update(Gdx.graphics.getDeltaTime());

	          // Hides the new-version sprite once the stored and installed versions match.
	          if (Settings.mCurAppVersion == CURRENT_VERSION)
	          {
	        	  mSpriteNew.setVisible(false);
	          }
	          
	          // SceneButtons.update raised this flag in this frame if the button was released.
	          if(SceneButtons.mOnSettingButton)
	          {
	        	  startActivity(Settings.class);
	          }
	          
	          // Cleared after this frame's updates have read it, so each touch status is seen for
	          // one frame.
	          mStatus.mTouchStatus = "none";
	          
	          if (Settings.mFps != 0)
	          {
		          try {
					// Throttles the frame rate, e.g. mFps 20 adds 20 ms to every frame.
					Thread.sleep(Settings.mFps);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	          }
	      }
	  
	      @Override
	      public void resume() {
	    	  
	      }

	      @Override
	      public void resize(int width, int height) {
	          
	    	  // Rebuilt on every resize with a 90 degree field of view over the new viewport.
	    	  camera = new PerspectiveCamera( 90f, width, height );
	    	  camera.near = 0.1f;
	    	  camera.far = 1000;
	    	  
	    	  
	    	  // E.g. 800x480 landscape gives aspectRatio 0.6 and camera z = 60 / (2 / 0.6) = 18;
	    	  // portrait always uses z 30.
	    	  aspectRatio = (float)height/width;
	    	  	  
	    	  SCREEN_WIDTH = Gdx.graphics.getWidth();
	    	  SCREEN_HEIGHT = Gdx.graphics.getHeight();
	          
	    	  if (width > height)
	    	  {
	    		  mStatus.mLandScape = true;
	    		  camera.position.set( 30, 30, 60/(2/aspectRatio) );    //Set the x,y,z position of the PerspectiveCamera
	    	  } else {
	    		  mStatus.mLandScape = false;
	  	          camera.position.set( 30, 30, 30 ); 
	    	  }
	          
	          // Must follow the mLandScape update above, since the button's layout branches on
	          // orientation.
	          mSceneButtons.setByScreenOrientation();
	          
	          // Places the new-version sprite 45 pixels below the settings button.
	          mSpriteNew.setPosition(mSceneButtons.mSpriteSettingsButton.getX(), mSceneButtons.mSpriteSettingsButton.getY()-45);
	      }
	      
	      @Override
	      public void offsetChange( float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset ) {
	          
	      }
	      
		@Override
		public void previewStateChange(boolean isPreview) {
			// touchUp reads this flag to decide whether to emulate scrolling.
			mStatus.mIsPreview = isPreview;
		}

		 @Override
		 public boolean keyDown(int keycode) {
			 return false;
		 }

		 @Override
		 public boolean keyTyped(char character) {
			 return false;
		 }

		 @Override
		 public boolean keyUp(int keycode) {
			 return false;
		 }

		 @Override
		 public boolean mouseMoved(int screenX, int screenY) {
			 return false;
		 }

		 @Override
		 public boolean scrolled(int amount) {
			 return false;
		 }

		 @Override
		 public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			 mStatus.mTouchX = screenX;
			 mStatus.mTouchY = screenY;
			 mStatus.convertCoords();
			 mStatus.mTouchStatus = "down";
	    	mStatus.scrollInputXPrev = screenX;
			 //touching

				if (Settings.mTouch)
				{
					Ray ray = camera.getPickRay( screenX, screenY );
					// The hit point is written into mWaterPlane.point, which touchWater then uses.
					Intersector.intersectRayPlane( ray, mWaterPlane.plane, mWaterPlane.point );
					mWaterPlane.touchWater( mWaterPlane.point );
					 mSound.playSound(0);
				}
		       return false;
		 }
	    
		 @Override
		 public boolean touchDragged(int screenX, int screenY, int pointer) {
			 mStatus.mTouchX = screenX;
			 mStatus.mTouchY = screenY;
			 mStatus.convertCoords();
			 mStatus.mTouchStatus = "move";
			 
				if (Settings.mTouch)
				{
					Ray ray = camera.getPickRay( screenX, screenY );
					Intersector.intersectRayPlane( ray, mWaterPlane.plane, mWaterPlane.point );
					mWaterPlane.touchWater( mWaterPlane.point );
				}
				
			 return false;
		 }

		 @Override
		 public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			 mStatus.mTouchX = screenX;
			 mStatus.mTouchY = screenY;
			 mStatus.convertCoords();
			 mStatus.mTouchStatus = "up";
			 
		        // Emulates wallpaper scrolling from swipes in preview mode or on API level 14 and
		        // above.
		        if( mStatus.mIsPreview
		                || Integer.parseInt(Build.VERSION.SDK) >= 14)
		        {
		            mStatus.mScrollInputX = screenX;
		            // A leftward swipe gives a positive delta, e.g. from x 1920 to 480: (1920 -
		            // 480) / 480 / 3 = 1.
		            mStatus.mScrollInputDelta = ( ( mStatus.scrollInputXPrev - mStatus.mScrollInputX) / SCROLLING_SCREEN_WIDTH ) / 3;

		            
		            mStatus.scrollInputXPrev = mStatus.mScrollInputX;

		            // Keeps the emulated offset in [0, 1], so repeated swipes stop at either end.
		            mStatus.mScrollEmulatedOffsetX =
		                    Math.max(
		                            Math.min(
		                            		mStatus.mScrollEmulatedOffsetX + mStatus.mScrollInputDelta,
		                                    1.0f),
		                            0.0f);
		        }
		          
			 
			 return false;
		 }
		 @Override
		 public void touchDrop(int screenX, int screenY) {
		 }
	 } // end appListener
	 
		/**
		 * Opens the Settings activity; FLAG_ACTIVITY_NEW_TASK is required because a service, not
		 * an activity, starts it.
		 */
		public void startActivity(Class pClass) {
			Intent i = new Intent(getBaseContext(), Settings.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		
		/**
		 * Returns 0 when the package cannot be found.
		 */
		private int getAppVersionCode() {
			int versionCode = 0;
			try {
				versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode; 
			} catch (PackageManager.NameNotFoundException e) {
			} 
			return versionCode;
		}
}
