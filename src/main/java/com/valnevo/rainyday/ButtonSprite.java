/*
 * Turns the shared Status touch state into press and release events for a sprite. A down touch
 * inside the visible sprite marks it pressed and moves it to (idleX + 2, idleY - 2). A later up
 * touch moves it back to the idle spot and reports the release once.
 */
package com.valnevo.rainyday;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ButtonSprite extends CustomSprite {

	private float mIdleY;
	private float mIdleX;

	private boolean mOnButton;
	private boolean mOnButtonDown;
	private boolean mButtonPressed;
	private boolean mOnButtonUp;

	Status mStatus = Status.getInstance();

	public ButtonSprite(float pX, float pY, TextureRegion pTextureRegion) {
		super(pTextureRegion);
		super.setPosition(pX, pY);
		mIdleX = pX;
		mIdleY = pY;
	}

	public void setButtonPosition(float pX, float pY) {
		setPosition(pX, pY);
		mIdleX = pX;
		mIdleY = pY;
	}

	public boolean OnButton() {
		mOnButton = false;
		if (isVisible()) {
			float touchX = mStatus.mTouchX;
			float touchY = mStatus.mTouchY;
			if (touchX > getX() && touchX < getX() + getWidth()
					&& touchY > getY() && touchY < getY() + getHeight()) {
				mOnButton = true;

			}
		}
		return mOnButton;

	}

	public boolean OnButtonDown() {
		mOnButtonDown = false;
		if (mStatus.mTouchStatus.equals("down") && OnButton()) {
			mButtonPressed = true;
			

			setPosition(mIdleX + 2, mIdleY - 2);
			
			mOnButtonDown = true;

			

		}
		return mOnButtonDown;
	}

	/**
	 * OnButtonDown runs first so a press in the same poll is recorded. The release then fires on
	 * any up touch after a press, wherever the finger is, and clearing mButtonPressed stops it
	 * from firing twice.
	 */
	public boolean OnButtonUp() {
		OnButtonDown();
		mOnButtonUp = false;
		if (mStatus.mTouchStatus.equals("up") && mButtonPressed) {
			mButtonPressed = false;

			setPosition(mIdleX, mIdleY);
			
			mOnButtonUp = true;
		}
		return mOnButtonUp;

	}

}
