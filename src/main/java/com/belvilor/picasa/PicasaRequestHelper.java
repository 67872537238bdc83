package com.belvilor.picasa;

import android.content.Context;

import java.util.List;

/**
 * This helper class will work as client and perform API needed to perform
 * operation on Picasa
 */
public class PicasaRequestHelper {

	private static final String TAG = PicasaRequestHelper.class.getName();
	private static final int RESOURCE_ALBUMS = 1;
	private static final int RESOURCE_PHOTOS = 2;
	/**
	 * The retry counter is never reset after a success, so this caps retries over the whole fetch,
	 * not per page.
	 */
	private int mRetryAttempts = 1;

	/**
	 * Paging stops once the next start index reaches this. Start 1, page 25, total 100 requests 1,
	 * 26, 51 and 76; 101 stops.
	 */
	private int mTotalResults = 1000;
	private int mMaxResultsOfRequest = 25;
	private IPicasaListener mClientListener = null;
	/**
	 * Stays -1 until a get method runs. Page callbacks of the other kind are ignored.
	 */
	private int mResourceId = -1;

	// This is local listener and this will receive the callbacks from PICASA
	// request handler
	private IPicasaListener mLocalListener = new IPicasaListener() {

		@Override
		public void onRecvdUserAlbumList(List<PicasaAlbum> albumList) {
			// After a stop, every callback is dropped, including the next page request, so paging
			// ends.
			if (mIsStopFetchingEntries) {
				return;
			}
			if (mResourceId == RESOURCE_ALBUMS) {
				if (mClientListener != null) {
					mClientListener.onRecvdUserAlbumList(albumList);
				}
				PicasaApiObject pObj = new PicasaApiObject(mContext);
				// The client sees the page before the index advances. A short page does not stop
				// paging; only an empty response or reaching the total does.
				mStartIndex += mMaxResultsOfRequest;
				if (mStartIndex < mTotalResults) {
					pObj.fetchAsyncUserAlbums(mUserId, mLocalListener,
							mCacheInMillis, mStartIndex, mMaxResultsOfRequest);
				}

			}
		}

		@Override
		public void onRecvdAlbumPhotosList(List<PicasaPhoto> photosList,
				String albumId) {
			if (mIsStopFetchingEntries) {
				return;
			}
			if (mResourceId == RESOURCE_PHOTOS) {
				if (mClientListener != null) {
					mClientListener.onRecvdAlbumPhotosList(photosList, albumId);
				}
				PicasaApiObject pObj = new PicasaApiObject(mContext);
				mStartIndex += mMaxResultsOfRequest;
				if (mStartIndex < mTotalResults) {
					pObj.fetchAsyncPhotosOfAlbum(mUserId, mAlbumId,
							mLocalListener, mCacheInMillis, mStartIndex,
							mMaxResultsOfRequest);
				}

			}

		}

		@Override
		public void onError() {
			if (mIsStopFetchingEntries) {
				return;
			}

			// A retry repeats the same start index, because the index only advances after a
			// success.
			if (mReAttemptCount < (mRetryAttempts)) {

				mReAttemptCount++;
				if (mResourceId == RESOURCE_PHOTOS) {
					PicasaApiObject pObj = new PicasaApiObject(mContext);
					pObj.fetchAsyncPhotosOfAlbum(mUserId, mAlbumId,
							mLocalListener, mCacheInMillis, mStartIndex,
							mMaxResultsOfRequest);
				} else if (mResourceId == RESOURCE_ALBUMS) {
					PicasaApiObject pObj = new PicasaApiObject(mContext);
					pObj.fetchAsyncUserAlbums(mUserId, mLocalListener,
							mCacheInMillis, mStartIndex, mMaxResultsOfRequest);
				}

			} else if (mClientListener != null) {
				mClientListener.onError();
			}

		}

		@Override
		public void onResponseEmpty() {
			// An empty response ends paging, since no further request is made.
			if (mIsStopFetchingEntries) {
				return;
			}
			if (mClientListener != null) {
				mClientListener.onResponseEmpty();
			}
		}
	};
	/**
	 * One-based index of the next page to request.
	 */
	private int mStartIndex = 1;
	private int mReAttemptCount = 0;
	private String mUserId = null;
	private String mAlbumId = null;
	private Context mContext = null;
	private long mCacheInMillis = 0;

	/**
	 * Creates a helper which fetches entries page by page
	 * 
	 * @param context
	 *            Android context
	 * @param totalResults
	 *            index up to which further pages are requested
	 * @param maxResultsInARequest
	 *            number of entries requested per page
	 * @param startIndex
	 *            index of the first entry, at least 1
	 * @param retryAttempts
	 *            number of retries after an error
	 * @param listener
	 *            client listener which gets the results
	 */
	public PicasaRequestHelper(Context context, int totalResults,
			int maxResultsInARequest, int startIndex, int retryAttempts,
			IPicasaListener listener) {
		this.mStartIndex = startIndex;
		// Values below 1 are raised to 1.
		if (mStartIndex < 1) {
			mStartIndex = 1;
		}
		this.mContext = context;
		this.mMaxResultsOfRequest = maxResultsInARequest;
		this.mTotalResults = totalResults;
		this.mClientListener = listener;
		this.mRetryAttempts = retryAttempts;

	}

	/**
	 * Fetch Photos entries and photos metadata of an album from Picasa atom
	 * API. This API cals will fetch all entries after continuous requests to
	 * Picasa API
	 * 
	 * @param userId
	 *            , Picasa user id
	 * @param albumId
	 *            , Picasa Album id
	 * @param cacheInMillis
	 *            , cache mills weather you want to cache or not
	 */
	public void getPhotosOfAlbumAysnc(String userId, String albumId,
			long cacheInMillis) {
		this.mCacheInMillis = cacheInMillis;
		this.mResourceId = RESOURCE_PHOTOS;
		PicasaApiObject pObj = new PicasaApiObject(mContext);
		this.mAlbumId = albumId;
		this.mUserId = userId;
		// One helper tracks a single fetch. Calling both get methods on one instance shares the
		// start index, and the last call sets the resource.
		pObj.fetchAsyncPhotosOfAlbum(userId, albumId, mLocalListener,
				cacheInMillis, mStartIndex, mMaxResultsOfRequest);
	}

	/**
	 * 
	 * To get album entries of a user from Picasa atom API call. Album id is
	 * unique for each album entry. This API cals will fetch all entries after
	 * continuous requests to Picasa API
	 * 
	 * @param userId
	 *            , Picasa user id
	 * @param cacheInMillis
	 *            , cache mills weather you want to cache or not
	 */
	public void getUserAlbums(String userId, long cacheInMillis) {
		this.mCacheInMillis = cacheInMillis;
		this.mResourceId = RESOURCE_ALBUMS;
		PicasaApiObject pObj = new PicasaApiObject(mContext);
		this.mUserId = userId;
		pObj.fetchAsyncUserAlbums(mUserId, mLocalListener, cacheInMillis,
				mStartIndex, mMaxResultsOfRequest);
	}

	/**
	 * Once set, this is never cleared, so a stopped helper cannot resume.
	 */
	private boolean mIsStopFetchingEntries = false;

	/**
	 * A request already in flight still completes, but its result is discarded.
	 */
	public void stopFetchingEntries() {
		mIsStopFetchingEntries = true;
	}

}
