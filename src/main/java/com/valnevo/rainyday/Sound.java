/*
 * Plays a short clip through a one-slot SoundPool, with slot 0 holding R.raw.lock. load must run
 * before anything else, and it also measures each clip's length with a temporary MediaPlayer.
 * playSound ignores requests while a clip is marked as playing. update clears that mark once the
 * measured length has passed, so it has to be called regularly. playSound and stopSound act only
 * while Settings.mSound is true.
 */
package com.valnevo.rainyday;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

public class Sound
{
	static final int SOUND_COUNT = 1;
	private SoundPool mSoundPool;
	/**
	 * Holds the stream IDs returned by play, which stop needs; these differ from the sample IDs in
	 * mSounds.
	 */
	private int[] mPlayingSoundID = new int [SOUND_COUNT];
	private int[] mSounds = new int [SOUND_COUNT];
	private int[] mRawID = new int [SOUND_COUNT];
	private Context mContext;
	private int[] mSoundsDuration = new int [SOUND_COUNT];
	private boolean[] mSoundIsPlaying = new boolean [SOUND_COUNT];
	private long[] mSoundTimer = new long [SOUND_COUNT];

	public void load(Context pContext)
	{
		mContext = pContext;
		mRawID[0] = R.raw.lock;

		mSoundPool = new SoundPool(SOUND_COUNT, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SOUND_COUNT; i++)
		{
			// -1 marks a slot as not loaded, and playSound and stopSound skip such slots.
			mSounds[i] = -1;
			mSounds[i] = mSoundPool.load(pContext, mRawID[i], 1);
			// The duration is in milliseconds and is compared with wall-clock time in update.
			mSoundsDuration[i] = (int) getSoundDuration(mRawID[i]);
			Log.i(">>>>>>>>>>>>>>>>>>", "mSoundsDuration = " + mSoundsDuration[i]);
		}
	}

	public void release()
	{
		if (mSoundPool != null)
		{
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	public void playSound(int pSoundID)
	{
		if (Settings.mSound && (mSounds[pSoundID] != -1) && (!mSoundIsPlaying[pSoundID]))
		{
			mSoundIsPlaying[pSoundID] = true;
			mSoundTimer[pSoundID] = System.currentTimeMillis();
			// Both channels play at full volume with priority 0, no looping (loop 0) and normal
			// rate 1.
			mPlayingSoundID[pSoundID] = mSoundPool.play(mSounds[pSoundID], 1.0f, 1.0f, 0, 0, 1);
			Log.i(">>>>>>>>>>>>>>>>>>", "play sound " + pSoundID);
		}
	}

	public void stopSound(int pSoundID)
	{
		if (Settings.mSound && (mSounds[pSoundID] != -1))
		{
			mSoundIsPlaying[pSoundID] = false;
			mSoundPool.stop(mPlayingSoundID[pSoundID]);
			Log.i(">>>>>>>>>>>>>>>>>>", "sound stoped " + pSoundID);
		}
	}

	public void pauseSounds()
	{
		Log.i(">>>>>>>>>>>>>>>>>>", "stop all sounds");
		for (int i = 0; i < SOUND_COUNT; i++)
		{
			if (Settings.mSound)
			{
				mSoundIsPlaying[i] = false;
				mSoundPool.stop(mPlayingSoundID[i]);
			}
		}
	}

	public void update()
	{
		for (int i = 0; i < SOUND_COUNT; i++)
		{
			// Suppose the duration is 800 ms and the clip started at t=1000. An update at t=1900
			// finds 900 > 800 elapsed, clears the flag and allows a new play.
			if (mSoundIsPlaying[i] && ((System.currentTimeMillis() - mSoundTimer[i]) > mSoundsDuration[i]))
			{
				mSoundIsPlaying[i] = false;
				Log.i(">>>>>>>>>>>>>>>>>>", "mSoundIsPlaying false " + i);
			}
		}
	}

	/**
	 * Relies on mContext, which load assigns before it calls this method.
	 */
	private long getSoundDuration(int rawId)
	{
		MediaPlayer sound = MediaPlayer.create(mContext, rawId);
		long duration = sound.getDuration();
		ReleaseMediaPlayer(sound);
		return duration;
	}

	private void ReleaseMediaPlayer(MediaPlayer pSound)
	{
		if (pSound != null)
		{
			if (!pSound.isPlaying())
			{
				pSound.stop();
			}
			pSound.release();
		}
	}
}
