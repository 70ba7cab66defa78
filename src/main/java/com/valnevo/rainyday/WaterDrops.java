/*
 * Each update adds the delta time to a timer. After a random interval between 0 and 1 in the same
 * units, it casts a camera ray through a random screen pixel and touches the water plane where
 * that ray meets it.
 */
package com.valnevo.rainyday;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.Ray;

import java.util.Random;

public class WaterDrops{

	private Random mRnd = new Random();
	private float mTimer, mTime;
	
	public void update(float pDeltaTime, WaterPlane pWaterPlane, PerspectiveCamera pCamera)
	{
		if(mTimer < mTime)
			mTimer += pDeltaTime;
		else
		{ 
			mTimer = 0;
			mTime = randomInRange(0, 1);
			Ray ray = pCamera.getPickRay(mRnd.nextInt(LiveWallpaper.SCREEN_WIDTH), mRnd.nextInt(LiveWallpaper.SCREEN_HEIGHT));
			// The hit is written into pWaterPlane.point, which is then passed to touchWater.
			Intersector.intersectRayPlane(ray, pWaterPlane.plane, pWaterPlane.point);	
			pWaterPlane.touchWater(pWaterPlane.point);
		}
	}
	
	private float randomInRange(float pMin, float pMax)
	{
		return pMin + (pMax - pMin) * mRnd.nextFloat();
	}
}
