package com.belvilor.picasa;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.belvilor.picasa.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class acts as Picasa API client which fetches Album and Photo entries of
 * Picasa account This is done by sending requests on Picasa Atom Api with query
 * paras like start-index and max-results
 */
public class PicasaApiObject {

	private static final String TAG = PicasaApiObject.class.getName();
	private Context mContext = null;
	/**
	 * The user id is appended directly, followed by either a query or an album path. The system
	 * property picasa.feed.url, read at each request, points the app at another feed.
	 */
	private static String PICASA_USER_ALBUM_REQUEST_URL = "https://picasaweb.google.com/data/feed/api/user/";
	private static final String FEED_URL_PROPERTY = "picasa.feed.url";

	/**
	 * 
	 * @param context
	 *            is Android context object
	 */
	public PicasaApiObject(Context context) {
		mContext = context;
	}

	/**
	 * Start download Picasa albums of google photos account of specific user
	 * id. This download is done using asynchronous mechanism
	 * 
	 * @param userId
	 *            , the google Id of user
	 * @param listener
	 *            , listener in order to handle error, success, empty list
	 *            callbacks
	 * @param cacheInMilliSeconds
	 *            , specify milli seconds to control cache of http network
	 * @param startIndx
	 *            , index of the first entry to request
	 * @param maxResults
	 *            , maximum number of entries to request
	 */
	public void fetchAsyncUserAlbums(String userId,
			final IPicasaListener listener, long cacheInMilliSeconds, int startIndx,int maxResults) {
		AQuery aquery = new AQuery(mContext);
		// Example: user u, start 26, max 25 gives ".../user/u?start-index=26&max-results=25".
		String albumRequest = System.getProperty(FEED_URL_PROPERTY, PICASA_USER_ALBUM_REQUEST_URL) + userId + "?start-index="
				+ startIndx + "&max-results=" + maxResults;
		Log.d(TAG, "------------ Album URL: " + albumRequest);

		// AQuery delivers the callback on the UI thread once the request ends. The cache value is
		// passed as its cache expiry.
		aquery.ajax(albumRequest, XmlDom.class, cacheInMilliSeconds, new AjaxCallback<XmlDom>() {

			@Override
			public void callback(String url, XmlDom xml, AjaxStatus status) {

				Log.d(TAG, "-------- callback -----");
				// A network error, a missing document or a transform error all end in onError, and
				// no list is sent.
				if (status.getCode() == AjaxStatus.NETWORK_ERROR
						|| xml == null
						|| status.getCode() == AjaxStatus.TRANSFORM_ERROR) {
					Log.d(TAG, "--------- Error -------");
					if (listener != null) {
						listener.onError();
					}
					return;
				}
				// A missing entry list and an empty one both end in onResponseEmpty; a partial
				// list is never sent.
				List<XmlDom> entries = xml.tags("entry");
				if (entries == null) {
					if (listener != null) {
						listener.onResponseEmpty();
					}
					return;
				} else if (entries.size() == 0) {
					if (listener != null) {
						listener.onResponseEmpty();
					}
					return;
				}
				List<PicasaAlbum> albumList = new ArrayList<PicasaAlbum>();
				for (XmlDom entry : entries) {
					// These defaults stay when a tag is absent or parsing throws. The entry is
					// still added with nulls or 0.
					String albumName = null;
					String thumbnail = null;
					String albumUrl = null;
					int noOFPhotos = 0;
					String albumId = null;
					// Get the Picasa identifier for an entry.
					try {
						// This Id is assigned to the album entry and useful
						// in identification of that album
						albumId = entry.text("gphoto:id");
						albumUrl = entry.text("id");
						String count = entry.text("gphoto:numphotos");
						if (count != null) {
							// A non-numeric count throws NumberFormatException, caught below, so
							// the name and thumbnail stay null.
							noOFPhotos = Integer.parseInt(count);
						}
						XmlDom mediaGrp = entry.child("media:group");
						if (mediaGrp != null) {
							// A group with no media:thumbnail throws at the attr call. The catch
							// keeps the title already read.
							albumName = mediaGrp.text("media:title");
							// Select icon url for thumbnail
							thumbnail = mediaGrp.child("media:thumbnail").attr(
									"url");
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, e.toString());
					}
					Log.d(TAG, "------ Album Name: " + albumName);
					Log.d(TAG, "------ Album Id: " + albumId);
					Log.d(TAG, "------ No of Photos: " + noOFPhotos);
					Log.d(TAG, "------ Thumbnail: " + thumbnail);
					Log.d(TAG, "------ Album Url: " + albumUrl);
					// Albums are collected only when a listener exists; without one nothing is
					// sent.
					if (listener != null) {
						// Create on pojo object for picasa album
						PicasaAlbum album = new PicasaAlbum();
						album.setAlbumId(albumId);
						album.setAlbumName(albumName);
						album.setThumbNail(thumbnail);
						album.setNoOfPhotos(noOFPhotos);
						album.setAlbumUrl(albumUrl);
						albumList.add(album);

					}

				}
				// The whole page goes out in one call, in feed order.
				if (listener != null) {
					listener.onRecvdUserAlbumList(albumList);
				}

			}
		});

	}

	/**
	 * Start download Picasa photos off user's Picasa album Id. This download is
	 * done using asynchronous mechanism
	 * 
	 * @param userId
	 *            , the google Id of user
	 * @param albumId
	 *            , string id of album, which is provided by Picasa
	 * @param listener
	 *            , listener in order to handle error, success, empty list
	 *            callbacks
	 * @param cacheInMilliSeconds
	 *            , specify milli seconds to control cache of http network
	 * @param startIndx
	 *            , index of the first entry to request
	 * @param maxResults
	 *            , maximum number of entries to request
	 */
	public void fetchAsyncPhotosOfAlbum(String userId, final String albumId,
			final IPicasaListener listener, long cacheInMilliSeconds,
			int startIndx, int maxResults) {
		String photosRequest = System.getProperty(FEED_URL_PROPERTY, PICASA_USER_ALBUM_REQUEST_URL) + userId + "/albumid/"
				+ albumId + "?start-index=" + startIndx + "&max-results="
				+ maxResults;

		AQuery aquery = new AQuery(mContext);
		aquery.ajax(photosRequest, XmlDom.class, cacheInMilliSeconds,
				new AjaxCallback<XmlDom>() {
					@Override
					public void callback(String url, XmlDom xml,
							AjaxStatus status) {
						Log.d(TAG, "-------- callback -----");

						// Only a network error code or a missing document counts as an error here.
						if (status.getCode() == AjaxStatus.NETWORK_ERROR
								|| xml == null) {
							if (listener != null) {
								listener.onError();
							}
							return;
						}
						List<XmlDom> entries = xml.tags("entry");
						if (entries == null) {
							if (listener != null) {
								listener.onResponseEmpty();
							}
							return;
						} else if (entries.size() == 0) {
							if (listener != null) {
								listener.onResponseEmpty();
							}
							return;
						}

						List<PicasaPhoto> photosList = new ArrayList<PicasaPhoto>();
						for (XmlDom dom : entries) {
							// Entries without media:group are still added, with every field null.
							XmlDom mediaGrp = dom.child("media:group");
							String desc = null;
							String thumbnail = null;
							String photoUrl = null;

							if (mediaGrp != null) {
								try {
									Log.d(TAG,
											"------- MEDIA GRP: "
													+ mediaGrp.toString());

									// A missing media:content throws here, so the description and
									// thumbnail are left null.
									photoUrl = mediaGrp.child("media:content")
											.attr("url");
									desc = mediaGrp.text("media:description");
									List<XmlDom> thumbNailEntries = mediaGrp
											.tags("media:thumbnail");
									// Prefer the second thumbnail when there
									// is more than one
									if (thumbNailEntries != null) {
										// With three thumbnails the one at index 1 is used; with a
										// single one, index 0.
										if (thumbNailEntries.size() > 1) {
											thumbnail = thumbNailEntries.get(1)
													.attr("url");
										} else if (thumbNailEntries.size() > 0) {
											thumbnail = thumbNailEntries.get(0)
													.attr("url");
										}
									}

								} catch (Exception e) {

									Log.d(TAG, e.toString());
									e.printStackTrace();
								}
							}

							Log.d(TAG, "-------- Phototitle: " + desc);
							Log.d(TAG, "-------- Photo Url: " + photoUrl);
							Log.d(TAG, "-------- Photo Thumb: " + thumbnail);
							if (listener != null) {
								PicasaPhoto photoObj = new PicasaPhoto();
								photoObj.setPhotoThumnail(thumbnail);
								photoObj.setPhotoDesc(desc);
								photoObj.setPhotoUrl(photoUrl);
								photosList.add(photoObj);

							}
						}
						if (listener != null) {
							// The album id is passed back so the listener can tell which album
							// this page belongs to.
							listener.onRecvdAlbumPhotosList(photosList, albumId);
						}

					}
				});

	}
}
