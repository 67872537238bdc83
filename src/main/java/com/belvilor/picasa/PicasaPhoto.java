package com.belvilor.picasa;

/**
 * This POJO class represents Picasa photo and all of its metadata 
 */
public class PicasaPhoto {

	/**
	 * Any of these stays null when the feed entry lacks it or its parsing failed.
	 */
	private String mPhotoUrl = null;
	/**
	 * When the feed lists several thumbnails, this holds the second one.
	 */
	private String mImageThumbNail = null;
	private String mPhotoDesc = null;

	/**
	 * Set Url of that photo which is used to access original url
	 * 
	 * @param photoUrl
	 *            is url of photo
	 */
	public void setPhotoUrl(String photoUrl) {
		mPhotoUrl = photoUrl;
	}

	/**
	 * To get access url of photo
	 * 
	 * @return url to access original photo
	 */
	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	/**
	 * To get access url of photo's thumbnail
	 * 
	 * @return url to access photo's thumbnail
	 */
	public String getPhotoThumbnail() {
		return mImageThumbNail;
	}

	/**
	 * To set thumbnail url of photo
	 * 
	 * @param thumbNail
	 *            Url of image
	 */
	public void setPhotoThumnail(String thumbNail) {
		mImageThumbNail = thumbNail;
	}

	/**
	 * Set description provided in Picasa of photo
	 * 
	 * @param photoDesc
	 *            is photos provided description
	 */
	public void setPhotoDesc(String photoDesc) {
		mPhotoDesc = photoDesc;
	}

	/**
	 * To get description provided in Picasa of photo
	 * 
	 * @return to get string of photo description
	 */
	public String getPhotoDesc() {
		return mPhotoDesc;
	}

}
