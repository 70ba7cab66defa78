/*
 * libGDX Sprite with a visibility flag, starting as true: while mVisible is false, both draw
 * overloads skip drawing.
 */
package com.valnevo.rainyday;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CustomSprite extends Sprite {

	public boolean mVisible= true;

	public CustomSprite(final TextureRegion pTextureRegion, final int pX, final int pY, final int pWidth, final int pHeight) {
		super(pTextureRegion, pX, pY, pWidth, pHeight);

	}

	public CustomSprite(final TextureRegion pTextureRegion) {
		super(pTextureRegion);
	}
	
	
	public float mIdleX, mIdleY;
	
	
	public void setVisible(boolean pVisible){
		this.mVisible = pVisible;
	}
	
	public boolean isVisible(){
		return this.mVisible;
	}
	
	@Override
    public void draw(final SpriteBatch spriteBatch) {
        if (mVisible)
            super.draw(spriteBatch);
    }
	
	 @Override
     public void draw(final SpriteBatch spriteBatch, final float pAlphaModulation) {
         if (mVisible)
             super.draw(spriteBatch, pAlphaModulation);
     }
	
	
}
