package com.belvilor.picasa;

import android.graphics.drawable.Drawable;

/**
 * This POJO class for Picasa Album
 */
public class PicasaAlbum {

	/**
	 * Only the splash screen sets this; albums parsed from the feed leave it null.
	 */
	private Drawable mAlbumIcon;
	/**
	 * Stays 0 when the feed entry has no readable photo count.
	 */
	private int mNumOfPhotos;
	private String mAlbumId;
	private String mAlbumName;
	/**
	 * Holds the text of the entry's Atom id element.
	 */
	private String mAlbumUrl;
	/**
	 * Backs the completed accessors; false until setAlbumCompleted(true).
	 */
	private boolean isAlbumCleared;
	/**
	 * Holds a thumbnail URL, not image data.
	 */
	private String mThumbnail;

	/**
	 * To set album number of photos
	 * 
	 * @param photos_count
	 *            to set number of photos
	 */
	public void setNoOfPhotos(int photos_count) {
		mNumOfPhotos = photos_count;
	}

	/**
	 * To get album number of photos
	 * 
	 * @return number of photos
	 */
	public int getNoOfPhotos() {
		return mNumOfPhotos;
	}

	/**
	 * To set name of album
	 * 
	 * @param name
	 *            name of the album
	 */
	public void setAlbumName(String name) {
		mAlbumName = name;
	}

	/**
	 * To get name of album
	 * 
	 * @return album name
	 */
	public String getAlbumName() {
		return mAlbumName;
	}

	/**
	 * To set unique Id assigned to album
	 * 
	 * @param id
	 *            to set as albumId
	 */
	public void setAlbumId(String id) {
		mAlbumId = id;
	}

	/**
	 * To get unique Id assigned to album
	 * 
	 * @return unique albumId
	 */
	public String getAlbumId() {
		return mAlbumId;
	}

	/**
	 * To set thumbnail of album
	 * 
	 * @param thumbnail
	 *            for thumbnail url
	 */
	public void setThumbNail(String thumbnail) {
		mThumbnail = thumbnail;
	}

	/**
	 * To get thumbnail of album
	 * 
	 * @return return thumbnail of album
	 */
	public String getThumbnail() {
		return mThumbnail;
	}

	/**
	 * To set Url of album which will have all data of album
	 * 
	 * @param url
	 *            to set new url for getting album details
	 */
	public void setAlbumUrl(String url) {
		mAlbumUrl = url;
	}

	/**
	 * Get url of album which will have all metadata about album
	 * 
	 * @return url of specific album
	 */
	public String getAlbumUrl() {
		return mAlbumUrl;
	}

	/**
	 * To get icon default for each category or album
	 * 
	 * @return a Drawable as icon for each album
	 */
	public Drawable getAlbumIcon() {
		return mAlbumIcon;
	}

	/**
	 * To set custom icon for the album
	 * 
	 * @param drawable
	 *            recieved from custom album object
	 */
	public void setAlbumIcon(Drawable drawable) {
		mAlbumIcon = drawable;
	}

	/**
	 * To set internal stats of album
	 * 
	 * @param status
	 *            weather listing on that album completed or not
	 */
	public void setAlbumCompleted(boolean status) {
		isAlbumCleared = status;
	}

	/**
	 * To get weather album is fully processed i.e. crawled off its all entries
	 * 
	 * @returns weather listing on that album completed or not
	 */
	public boolean isAlbumCompleted() {
		return isAlbumCleared;
	}

}
