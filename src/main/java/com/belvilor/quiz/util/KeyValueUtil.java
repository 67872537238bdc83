package com.belvilor.quiz.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file. Start indexes use the raw key, flags use key +
 * "_flag" and scores use key + "PREF_SCORE", so the same album id does not collide.
 */
public class KeyValueUtil {

	static final String PREF_NAME = "PREF_NAME";

	static final String PREF_SCORE = "PREF_SCORE";

	// Is this album new, When user launches an album for the first time
	public static final int FLAG_NEW_ALBUM = 1;

	// Album partially fetched
	public static final int FLAG_PARTIALLY_FETCHED = 2;

	// flag to denote that the current album
	// is completed answering correctly by the user
	public static final int FLAG_ALBUM_COMPLETED = 3;

	/**
	 * The application context of the first caller is kept for every later caller.
	 */
	private static KeyValueUtil mSelf = null;

	private Context mContext = null;

	private KeyValueUtil(Context context) {
		mContext = context;
	}

	/**
	 * Get an instance of current class to store the values in shared
	 * preferences
	 * 
	 * @param context
	 *            Context in which the Preferences should be stored
	 * 
	 * @return The valueUtil instance
	 */
	public static KeyValueUtil getInstance(Context context) {

		if (null == mSelf)
			mSelf = new KeyValueUtil(context.getApplicationContext());

		return mSelf;
	}

	public int getStartIndex(String key) {

		int value = 1;

		if (null != key) {

			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);

			value = prefs.getInt(key, 1);
		}

		return value;
	}

	public void storeStartIndex(String key, int value) {

		if (null != key) {

			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);

			// Values below 1 are stored as 1, e.g. 0 or -5 become 1, matching the default of
			// getStartIndex.
			if (value >= 1)
				prefs.edit().putInt(key, value).commit();
			else
				prefs.edit().putInt(key, 1).commit();
		}
	}

	/*
	 * Store one of the album flags for the given album
	 */
	public void flagAlbum(int value, String key) {

		// Any value other than the three album flags, or a null key, is ignored without storing.
		if ((value == FLAG_NEW_ALBUM || value == FLAG_ALBUM_COMPLETED || value == FLAG_PARTIALLY_FETCHED)
				&& key != null) {

			key = key + "_flag";

			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
			// commit() writes synchronously before returning.
			prefs.edit().putInt(key, value).commit();
		}
	}

	/*
	 * Get the stored flag of the given album, FLAG_NEW_ALBUM by default
	 */
	public int getAlbumFlag(String key) {

		int value = FLAG_NEW_ALBUM;

		if (key != null) {

			key = key + "_flag";

			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
			value = prefs.getInt(key, FLAG_NEW_ALBUM);
		}

		return value;
	}

	/**
	 * Set the score for the current category/album
	 * 
	 * @param key
	 * @param value
	 */
	public void setScore(String key, int value) {

		if (null != key) {

			SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);

			prefs.edit().putInt(key + PREF_SCORE, value).commit();
		}
	}

	/**
	 * Get the score for the current category/album
	 * 
	 * @param key
	 */
	public int getScore(String key) {

		SharedPreferences prefs = mContext.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		// Albums with no stored score return 0.
		return prefs.getInt(key + PREF_SCORE, 0);
	}

}
