package com.belvilor.picasa;

import java.util.List;

/**
 * Listener interface which receives the results of asynchronous Picasa
 * requests
 */
public interface IPicasaListener {

	/**
	 * To handle received user albums list to specific Resource/client
	 * 
	 * @param albumList
	 *            List of Albums
	 */
	public void onRecvdUserAlbumList(List<PicasaAlbum> albumList);

	/**
	 * To handle received Photos list to specific Resource/client
	 * 
	 * @param photosList
	 *            List of photos
	 * @param albumId
	 *            id of the album the photos belong to
	 */
	public void onRecvdAlbumPhotosList(List<PicasaPhoto> photosList,
			String albumId);

	/**
	 * Sent when a page parses but holds no entry elements.
	 */
	public void onResponseEmpty();

	/**
	 * Sent on a network or parse failure. The request helper may retry before passing it on.
	 */
	public void onError();

}
