/*
 * Animates up to 15 falling leaves drawn with the first region of LiveWallpaper.mTexRegionList1.
 * addToScene must run first, because it fills the static mPetals array. set applies the Settings
 * for count, size and visibility. On each frame, update moves the first mLeavesQuantity petals and
 * spins them, respawns any that leave the screen, and pushes away petals under a touch; draw
 * renders them with an optional tint.
 */
package com.valnevo.rainyday;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

public class Leaf {

	final float MIN_RANGE = 0.4f;
	final float MAX_RANGE = 0.5f;

	final float MAX_SIDE_SPEED = 1.5f;
	private float mDefHeight;
	private float mDefWidth;

	private TextureRegion mTextureRegion;

	Random mRandom;

	final float MIN_COLOR = 0.6f;

	static final int MAX_LEAVES_COUNT = 15;

	private static Leaf instance = null; 
	
	private Status mStatus = new Status();

	final int TOUCH_ACTIVE_AREA = 120; 

	/**
	 * Static and shared by every Leaf; Settings.mLeavesQuantity indexes into it, so it must not
	 * exceed MAX_LEAVES_COUNT.
	 */
	public static Petals[] mPetals = new Petals[MAX_LEAVES_COUNT];  
	
	public class Petals {
		CustomSprite sprite;
		float X;
		float Y;
		float SideSpeed;
		float pushX;
		float pushY;
		float pushEnergy;
		float pushDir;
		float rotSpeed;
		float rotAngle;
		int rotDir;
		float scale;
		float color;

		public int getWidth() {
			return (int) (scale * mDefWidth);

		}

		public int getHeight() {
			return (int) (scale * mDefHeight);

		}

	}

	public Leaf() {
		mRandom = new Random();
		
	}
	
	// Returns the instance of this singleton.
	public static Leaf getInstance() { 

		if (instance == null) 
			instance = new Leaf(); 

		return instance; 

	} 


	public void addToScene() {

		mTextureRegion = LiveWallpaper.mTexRegionList1.get(0);
		mDefWidth = LiveWallpaper.mTexRegionList1.get(0).getRegionWidth();
		mDefHeight = LiveWallpaper.mTexRegionList1.get(0).getRegionHeight();

		for (int i = 0; i < MAX_LEAVES_COUNT; i++) {
			
			mPetals[i] = new Petals();
			mPetals[i].X = mRandom.nextInt(LiveWallpaper.SCREEN_WIDTH);
			mPetals[i].Y = mRandom.nextInt(LiveWallpaper.SCREEN_HEIGHT);
			mPetals[i].SideSpeed = randomInRange(0.3f, 2f);
			mPetals[i].rotSpeed = randomInRange(2f, 15f);
			mPetals[i].rotAngle = mRandom.nextInt(360);
			// nextInt(2) + 1 gives 1 or 2, and 2 becomes -1, so the spin direction is +1 or -1
			// with equal odds.
			mPetals[i].rotDir = mRandom.nextInt(2) + 1;
			if (mPetals[i].rotDir == 2) {
				mPetals[i].rotDir = -1;
			}
			mPetals[i].color = randomInRange(MIN_COLOR, 1f);

			mPetals[i].sprite = makeCustomSprite(mTextureRegion,
					mPetals[i].X, mPetals[i].Y, 1f);

			// Scale is mLeavesSize times a random factor in [0.4, 0.5); the origin at the scaled
			// centre makes the petal rotate about its middle.
			mPetals[i].scale = Settings.mLeavesSize * randomInRange(MIN_RANGE, MAX_RANGE);
			mPetals[i].sprite.setSize(mDefWidth * mPetals[i].scale,
					mDefHeight * mPetals[i].scale);
			mPetals[i].sprite.setOrigin(mDefWidth * mPetals[i].scale / 2, mDefHeight * mPetals[i].scale / 2);

		}
		
		mStatus = Status.getInstance();
		
	}

	/**
	 * Hides all 15 sprites, then shows the first mLeavesQuantity when leaves are on. It also
	 * rerolls every scale so that a new leaf size takes effect at once.
	 */
	public void set() {

		for (int i = 0; i < MAX_LEAVES_COUNT; i++) {
			mPetals[i].sprite.setVisible(false); 
		}
		
		if (Settings.mLeaves) {
			for (int i = 0; i < Settings.mLeavesQuantity; i++) {
				mPetals[i].sprite.setVisible(true); 
			}
		} 
		
		// reset scale
		for (int i = 0; i < MAX_LEAVES_COUNT; i++) {
			mPetals[i].scale = Settings.mLeavesSize * randomInRange(MIN_RANGE, MAX_RANGE);
			mPetals[i].sprite.setSize(mPetals[i].getWidth(), mPetals[i].getHeight());
			mPetals[i].sprite.setOrigin(mPetals[i].getWidth()/ 2, mPetals[i].getHeight() / 2);
		}
		
	}

	public void draw(SpriteBatch pSpriteBatch) {

		pSpriteBatch.begin();

		if (Settings.mLeaves) {
			
			for (int i = 0; i < Settings.mLeavesQuantity; i++) {

				// The tint scales red and blue by the petal's color while green and alpha stay at
				// 1, e.g. 0.6 draws with (0.6, 1, 0.6), a greener leaf.
				if (Settings.mMulticolor) {
					pSpriteBatch.setColor(
							mPetals[i].color,
							1f,
							mPetals[i].color, 1f);
				} else {
					pSpriteBatch.setColor(1f, 1f, 1f, 1f);
				}
				pSpriteBatch.draw(mTextureRegion, mPetals[i].X, mPetals[i].Y,
						mPetals[i].sprite.getOriginX(), mPetals[i].sprite.getOriginY(),
						mPetals[i].sprite.getWidth(), mPetals[i].sprite.getHeight(),
						mPetals[i].sprite.getScaleX(),
						mPetals[i].sprite.getScaleY(), mPetals[i].rotAngle);
				
			}
		}
		pSpriteBatch.setColor(1f, 1f, 1f, 1f);

		pSpriteBatch.end();
	}

	public void update(float pDeltaTime) {

		if (Settings.mLeaves) {
			for (int i = 0; i < Settings.mLeavesQuantity; i++) {
				 
				
				// Motion scales with frame time: with mLeavesSpeed 100, SideSpeed 1 and a 0.016 s
				// frame, X grows by 0.4 and Y drops by 0.4.
				mPetals[i].X = mPetals[i].X + mPetals[i].SideSpeed* pDeltaTime * Settings.mLeavesSpeed * 0.25f;
				mPetals[i].Y = mPetals[i].Y - Settings.mLeavesSpeed* pDeltaTime * 0.25f;
				
				mPetals[i].rotAngle = mPetals[i].rotAngle + mPetals[i].rotDir
						* pDeltaTime * mPetals[i].rotSpeed;

				mPetals[i].sprite.setRotation(mPetals[i].rotAngle);

				mPetals[i] = CheckBoundary(mPetals[i]);
				
				if(Settings.mTouchable ){
				
					if(mStatus.mTouchStatus.equals("down") ||
				   mStatus.mTouchStatus.equals("move")){
						ReactOnTouch(mPetals[i], mStatus.mTouchX, mStatus.mTouchY);	
					}
			
					// A push loses 7 energy per second, so the 30 from ReactOnTouch lasts about
					// 4.3 s. Each frame the petal moves along pushDir by energy × 10 × frame time,
					// with Y subtracted to match GetAngleBetweenTwoPoints.
					if (mPetals[i].pushEnergy > 0) {
						mPetals[i].pushEnergy = mPetals[i].pushEnergy - 7
								* pDeltaTime;
						mPetals[i].pushX = (float) (Math.cos(Math
								.toRadians(mPetals[i].pushDir)) * mPetals[i].pushEnergy);
						mPetals[i].pushY = (float) (Math.sin(Math
								.toRadians(mPetals[i].pushDir)) * mPetals[i].pushEnergy);
						mPetals[i].X = mPetals[i].X + mPetals[i].pushX * pDeltaTime *10f ;
						mPetals[i].Y = mPetals[i].Y - mPetals[i].pushY * pDeltaTime * 10f;
					}
				
				}
			
				
			}
		}
		
	}

	private Petals CheckBoundary(Petals p) {

		// A petal is out once it is more than 100 past the right edge or 300 past the top, or more
		// than one petal height past the left or bottom edge. It then gets a new scale, spin,
		// drift and colour, and its push is cleared.
		if (p.X > LiveWallpaper.SCREEN_WIDTH + 100 || 
				p.X < -p.getHeight() 
				|| p.Y < -p.getHeight() 
				|| p.Y > LiveWallpaper.SCREEN_HEIGHT + 300
				) {
			
			p.scale = Settings.mLeavesSize * randomInRange(MIN_RANGE, MAX_RANGE);
			p.sprite.setSize(p.getWidth(), p.getHeight());
			p.sprite.setOrigin(p.getWidth()/ 2, p.getHeight() / 2);

			p.rotAngle = mRandom.nextInt(360);

			if(!mStatus.mLandScape)
				p.SideSpeed = randomInRange(0.3f, 1.35f);
			if(mStatus.mLandScape)
				p.SideSpeed = randomInRange(0.8f, 1.35f);
			p.rotSpeed = randomInRange(2f, 15f);
			p.color = randomInRange(MIN_COLOR, 1f);
			p.pushEnergy = 0;
			 
			// Re-entry at X = -height, using the new scale, is not out, because the test is a
			// strict <. Portrait Y falls in [H/2, H+100) and landscape Y in [0.8H, H+300), both
			// under the top limit because nextFloat is below 1.
			p.X = -p.getHeight();                

			if(!mStatus.mLandScape)
				p.Y = randomInRange(LiveWallpaper.SCREEN_HEIGHT /2 , LiveWallpaper.SCREEN_HEIGHT + 100);
				
			if(mStatus.mLandScape)
				p.Y = randomInRange(LiveWallpaper.SCREEN_HEIGHT * 0.8f, LiveWallpaper.SCREEN_HEIGHT  +300);

		}

		return p;

	}

	public void ReactOnTouch(Petals p, float touchX, float touchY) {

		float wh = p.getWidth() * 0.5f, hh = p.getHeight() * 0.5f;

		// These tests reduce to p.X < touchX < p.X + width and p.Y < touchY < p.Y + height, so
		// only a touch inside the petal's box gives it a push of 30 along the line from the touch
		// through its centre.
		if (p.X + wh < touchX + wh
				&& p.X + wh > touchX - wh
				&& p.Y + hh < touchY + hh
				&& p.Y + hh > touchY - hh) {

			p.pushDir = GetAngleBetweenTwoPoints(touchX, touchY, p.X + wh, p.Y + hh);

			p.pushEnergy = 30f;
		}

	}

	private float randomInRange(float pMin, float pMax) {
		return (pMax - pMin) * mRandom.nextFloat() + pMin;
	}

	private CustomSprite makeCustomSprite(TextureRegion pTextureRegion, float pX,
			float pY, float pSize) {
		CustomSprite sprite = new CustomSprite(pTextureRegion);
		sprite.setPosition(pX, pY); 
		sprite.setSize(sprite.getWidth() * pSize, sprite.getHeight() * pSize);

		return sprite;
	}
	

	public static float GetAngleBetweenTwoPoints(float startX, float startY, float endX, float endY)
	{
		// The angle comes out in [0, 360] with Y inverted: an end point right of the start gives
		// 0, and one directly above gives 360 - 90 = 270, whose sine of -1 makes update raise Y.
		float dir = (float)Math.toDegrees(Math.abs(Math.atan2(endY - startY, endX - startX)));

	    if (startY < endY) {
	        dir = 360 - dir;
	    }
	    return dir;
	}
	
}
