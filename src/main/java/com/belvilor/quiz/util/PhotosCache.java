package com.belvilor.quiz.util;

import com.belvilor.picasa.PicasaPhoto;

import java.util.List;

/**
 * Utility class for Caching the fetched photos to be
 * used across the application
 * 
 */
public class PhotosCache {

	private static PhotosCache mSelf = null;

	/**
	 * List containing the fetched and cached Photos
	 * 
	 * @see {@link PicasaPhoto}
	 */
	private List<PicasaPhoto> mPhotosList = null;

	/**
	 * -1 means no photo has been selected yet.
	 */
	private int mCurrentIndex = -1;

	private PhotosCache() {
	}

	/**
	 * A single shared cache, so every screen sees the same list and index.
	 */
	public static PhotosCache getInstance() {

		if (mSelf == null)
			mSelf = new PhotosCache();

		return mSelf;
	}

	/**
	 * Set the Photos List with Fresh Photos Fetched from the Server
	 * 
	 * @param photosList
	 *            Fresh List of Photos Fetched from the Server
	 */
	public void setPhotosList(List<PicasaPhoto> photosList) {
		mPhotosList = photosList;
	}

	/**
	 * Get Photo object from the specified index
	 * 
	 * @param index
	 *            The specified Index
	 * @return The Picasa photo object from the cached list
	 * @see {@link PicasaPhoto}
	 */
	public PicasaPhoto getPhotoObj(int index) {

		// Returns null when nothing is cached or the index is before the start or at or past the end.
		return mPhotosList != null && index >= 0 && index < mPhotosList.size() ? mPhotosList
				.get(index) : null;
	}

	/**
	 * Set the Current Index to the user defined index
	 * 
	 * @param index
	 *            The specified Index
	 */
	public void setCurrentIndex(int index) {

		mCurrentIndex = index;

		// An index past the end is clamped to the last photo, e.g. 12 with 10 photos becomes 9. An
		// empty list gives -1; with no list cached the index is kept as given.
		if (mPhotosList != null && mCurrentIndex >= mPhotosList.size())
			mCurrentIndex = mPhotosList.size() - 1;
	}

	/**
	 * Get the current Index in the cache
	 * 
	 * @return The Current Index cached
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
}
