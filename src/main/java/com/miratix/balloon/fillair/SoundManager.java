/*
 * Keeps one process-wide SoundPool that holds short sound effects by name. getInstance creates the
 * single instance lazily, and loadSounds must run before addSound or play because it creates the
 * pool and loads the "airfill" effect. play starts a named effect and remembers its stream, so
 * autoPause can pause it.
 */
package com.miratix.balloon.fillair;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager{

	private static SoundManager sInstance;
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mSoundPoolMap;
	private int mStreamId;
	private Context mContext;
	private boolean mInitialized;

	public static SoundManager getInstance(Context context) {
		if (sInstance == null) {sInstance = new SoundManager(context);}
		return sInstance;
	}

	private SoundManager(Context context) {
		mSoundPoolMap = new HashMap<String, Integer>();
		mContext = context;
	}

	private void addSound(String name, int resId) {
		mSoundPoolMap.put(name, mSoundPool.load(mContext, resId, 1));
	}

	// Looks up the raw resource id by its field name.
	public void addSound(String name) {
		try {
			if (!mSoundPoolMap.containsKey(name)) {
				// An unknown name throws during reflection and is rethrown unchecked; a name
				// already in the map is skipped, so each sound loads once per pool.
				addSound(name, R.raw.class.getField(name).getInt(null));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void autoPause() {if (mSoundPool != null) {mSoundPool.pause(mStreamId);}}

	void loadSounds() {
		reset();
		addSound("airfill");
	}

	private void reset() {
		if (mSoundPool != null) {mSoundPool.release();}
		// Releasing the old pool and clearing the map keeps ids from a previous pool from being
		// played on the new one; at most four streams play at once.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap.clear();
		gc();
		mInitialized = true;
	}

	private void gc() {System.gc(); System.gc(); System.gc();}

	public boolean isInitialized() {return mInitialized;}

	public void play(String name) {
		if (mSoundPoolMap.containsKey(name)) {
			// A name never added is ignored. Plays at near-full volume, with no loop, at 1.8 times
			// normal rate; only the latest stream id is kept, so autoPause pauses just that
			// stream.
			mStreamId = mSoundPool.play(mSoundPoolMap.get(name), .99f, .99f, 1, 0, 1.8f);
		}
	}
}
