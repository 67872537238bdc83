/*
 * Lists the quiz categories and starts a quiz for the one the user taps. The category albums come
 * from Utils.getQuizCategoryAlbums() and fill a MainCategoriesListAdpater. A tap fetches that
 * album's photos through a PicasaRequestHelper, resuming from the start index saved in
 * KeyValueUtil. A PicasaPhotosListener collects the pages into mPhotosList, which is shared with
 * PhotosCache. The first non-empty page builds a QuizQuestion from the first photo's description
 * and starts QuizOptionsActivity. Albums flagged as completed first show a dialog offering
 * restart, update or cancel.
 */
package com.belvilor.quiz.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belvilor.picasa.IPicasaListener;
import com.belvilor.picasa.PicasaAlbum;
import com.belvilor.picasa.PicasaPhoto;
import com.belvilor.picasa.PicasaRequestHelper;
import com.belvilor.picasa.util.Log;
import com.belvilor.quiz.QuizProperties;
import com.belvilor.quiz.QuizQuestion;
import com.belvilor.quiz.R;
import com.belvilor.quiz.ui.adapters.MainCategoriesListAdpater;
import com.belvilor.quiz.util.KeyValueUtil;
import com.belvilor.quiz.util.PhotosCache;
import com.belvilor.quiz.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the user a list of quiz categories
 * to choose from
 * 
 * <p>
 * <h5>Required extras</h5>use EXTRA_USER_ID to pass the UserId whose albums are be fetched.
 * EXTRA_USER_ID should be supplied in the intent
 * that starts QuizCategoryListActivity
 * </p>
 *
 */
public class QuizCategoryListActivity extends Activity {

	// TAG
	private static final String TAG = QuizCategoryListActivity.class.getName();

	/**
	 * Key for the number of millis cached data may be accepted
	 */
	public static final String EXTRA_CACHE_IN_MILLIS = "com.belvilor.EXTRA_CACHE_IN_MILLIS";

	/**
	 * Key for the number of reconnection attempts 
	 * before dispatching the error to the caller; this is an Integer Extra
	 */
	public static final String EXTRA_RECONNECTION_ATTEMPT = "com.belvilor.EXTRA_RECONNECTION_ATTEMPT";

	//List view 
	private ListView mListView = null;

	//List array adapters
	private MainCategoriesListAdpater mAdpater = null;

	/**
	 * Shared by onCreate, the tap handler and every listener callback; each path dismisses it and
	 * sets it to null before the next one is created.
	 */
	private ProgressDialog mProgressDialog = null;

	// user id whose albums should be fetched
	private String mAlbumsUserId = null;

	//time in millis
	private long mCacheInMillis = 0;

	//Reconnection attempts
	private int  mReconnectionAttempts = 3;

	/**
	 * Photos of the album currently being played, gathered across every page the request helper
	 * delivers; it is cleared on each tap so the next page is treated as the first.
	 */
	private List<PicasaPhoto> mPhotosList = null;

	//Fetch list of photos from Picasa
	private IPicasaListener mPhotosListener = null;

	/**
	 * True only while an update fetch for a completed album is pending; onResponseEmpty uses it to
	 * decide whether to tell the user there are no new questions.
	 */
	private boolean mIsCheckForUpdates = false;

	/**
	 * Kept so that a new fetch can stop the previous one before starting.
	 */
	private PicasaRequestHelper mCurRequestHelper = null;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorylistview);

		// The intent must carry EXTRA_USER_ID; without it the activity fails at once with a
		// NullPointerException.
		mListView = (ListView) findViewById(R.id.list_view_category);
		mAlbumsUserId = getIntent().getStringExtra(QuizProperties.EXTRA_USER_ID);
		if(mAlbumsUserId == null) {
			throw new NullPointerException("User Id should not be null; use EXTRA_USER_ID to pass the UserId");
		}
		// The albums list is already at hand, and handleUserAlbums runs on the UI thread here, so
		// runOnUiThread executes its body immediately and dismisses this dialog straight away.
		showProgressDialog();
		handleUserAlbums(Utils.getQuizCategoryAlbums());
		sizeUXWidgets();
		loadAds();
	}

	private void loadAds() {
		// Any failure while loading the ad is only printed, so the category list still works
		// without an ad.
		try{
			adView = (AdView) findViewById(R.id.admob_category_adview);
			AdRequest adRequest = new AdRequest.Builder()
			.build();
			adView.loadAd(adRequest);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause(){
		super.onPause();

		if(adView != null)
			adView.pause();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		if(adView != null)
			adView.destroy();

		// Dismissing here keeps the dialog window from outliving the destroyed activity.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@TargetApi(13)
	private void sizeUXWidgets() {
		// Every size below is a fraction of the display width. For a 1080 px wide screen the list
		// margins are 72, 270, 72 and 21 (1080/50 = 21.6 truncated). The banner is 90 high and 556
		// wide (90 × 6.1835 = 556.5 truncated), and the "now showing" area is 270 high.
		int displayWidth = Utils.getDisplayWidth(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		//Set margins
		layoutParams.setMargins(displayWidth/15, displayWidth/4,
				displayWidth/15, displayWidth/50);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.admob_category_adview);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		findViewById(R.id.list_view_category).setLayoutParams(layoutParams);

		//Size Quiz Banner image width and height
		findViewById(R.id.img_category_banner).getLayoutParams().height = displayWidth/12;
		findViewById(R.id.img_category_banner).getLayoutParams().width = 
			(int)(findViewById(R.id.img_category_banner).getLayoutParams().height*6.1835f);// banner aspect ratio

		//Size Now showing layout height
		findViewById(R.id.layout_now_showing).getLayoutParams().height = displayWidth/4;

		//Set title drawable
		TextView scoreTextView = (TextView) findViewById(R.id.text_total_score);
		// The cast applies before the multiplication, so a text size of 42.5 gives an icon of 42 ×
		// 3 = 126 pixels square.
		scoreTextView.setCompoundDrawablesWithIntrinsicBounds(
				null,
				Utils.getDrawable(getApplicationContext(), R.drawable.ic_score,(int)scoreTextView.getTextSize()*3, (int)scoreTextView.getTextSize()*3),
				null,
				null);
	}


	/**
	 * Sums the score stored in KeyValueUtil for each category album id; onResume uses it to
	 * refresh the total shown on screen.
	 */
	private int getTotalScore() {
		List<PicasaAlbum> albumsList = Utils.getQuizCategoryAlbums();
		KeyValueUtil keyValueUtil = KeyValueUtil.getInstance(this);
		int totalScore  = 0;
		for (PicasaAlbum album : albumsList) {
			totalScore += keyValueUtil.getScore(album.getAlbumId());
		} 
		return totalScore;
	}

	/**
	 * A previous dialog is dismissed first so only one is ever on screen. The dialog cannot be
	 * cancelled, so the list stays blocked until a listener callback dismisses it.
	 */
	private void showProgressDialog() {
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.pls_wait));
		mProgressDialog.show();
	}


	private void showErrorDialog(String message) {
		AlertDialog.Builder alertDialogBuilder = new 
		AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(message)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}

		})
		.setCancelable(false);


		AlertDialog errorDialog = alertDialogBuilder.create();
		errorDialog.show();
	}


	/**
	 * May be called from a listener off the UI thread, so the view work is posted with
	 * runOnUiThread.
	 */
	private void handleUserAlbums(final List<PicasaAlbum> albumsList){
		//Save album list
		Utils.setAlbumList(this, albumsList);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
				// The first call creates the adapter, click listener and divider height (display
				// height / 25, e.g. 1920 / 25 = 76 px); later calls only append albums to the
				// existing adapter.
				if(mAdpater == null) {
					mAdpater = new MainCategoriesListAdpater(QuizCategoryListActivity.this, albumsList);
					mListView.setAdapter(mAdpater);
					mListView.setDividerHeight(Utils.getDisplayHeight(QuizCategoryListActivity.this)/25);
					mListView.setOnItemClickListener(mOnListItemClickListener);
				}else {
					//Just append the new list
					mAdpater.appendToList(albumsList);
				}
			}
		});
	}

	/**
	 * Called for each page of photos. Only the page that arrives while mPhotosList is empty
	 * launches the quiz. For example, a first page of 10 photos starts QuizOptionsActivity, and a
	 * second page of 10 just grows the cached list to 20 for later questions.
	 */
	private void handlePhotosOfAlbum(final List<PicasaPhoto> photosList, final String albumId, final String albumName) {
		boolean shouldLoadQuizActivity = false;
		if(mPhotosList == null || mPhotosList.size() ==0) {
			mPhotosList = new ArrayList<PicasaPhoto>();
			shouldLoadQuizActivity = true;
		}
		// Store the list
		mPhotosList.addAll(photosList);
		// PhotosCache receives mPhotosList itself, so later pages appended to it by this method
		// are stored in the same list object.
		PhotosCache.getInstance().setPhotosList(mPhotosList);//Save this list as cache

		// An empty first page leaves the list empty, so the next page is still treated as the
		// first one.
		if(shouldLoadQuizActivity && mPhotosList.size()>0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = null;
					//Start QuizOptionsActivity with the first question
					PicasaPhoto p = mPhotosList.get(0);
					PhotosCache.getInstance().setCurrentIndex(0);
					QuizQuestion q = Utils.frameQuestionFromBelvilorPicasa(p.getPhotoDesc());
					q.setThumbUrl(p.getPhotoUrl());
					Intent intent = new Intent();

					intent.setClass(getApplicationContext(), QuizOptionsActivity.class);

					// The answer extra is null when the photo description gave no answer index.
					intent.putExtra(QuizProperties.EXTRA_QUIZ_ANSWER, q.getAnswer());

					intent.putExtra(QuizProperties.EXTRA_QUIZ_HINT, q.getHint());

					//Set category id
					intent.putExtra(QuizProperties.EXTRA_QUIZ_CATEGORY_ID, albumId);

					//Include the question
					intent.putExtra(QuizProperties.EXTRA_QUIZ_QUESTION, q.getQuestion());

					//Include photo url
					intent.putExtra(QuizProperties.EXTRA_PHOTO_URL, q.getThumbUrl());

					//Add the quiz set name
					intent.putExtra(QuizProperties.EXTRA_QUIZ_SET_NAME, albumName);

					//Include the Options list
					List<String> optionsList = q.getOptions();
					// Only as many option extras as the question has are added; with three
					// options, EXTRA_QUIZ_OPTION_4 is absent from the intent.
					if(optionsList != null) {
						//Get size to cross check
						int size = optionsList.size();
						if(size >= 1) {
							intent.putExtra(QuizProperties.EXTRA_QUIZ_OPTION_1, optionsList.get(0));
						}
						if(size >= 2) {
							intent.putExtra(QuizProperties.EXTRA_QUIZ_OPTION_2, q.getOptions().get(1));
						}
						if(size >= 3) {
							intent.putExtra(QuizProperties.EXTRA_QUIZ_OPTION_3, q.getOptions().get(2));
						}
						if(size >= 4) {
							intent.putExtra(QuizProperties.EXTRA_QUIZ_OPTION_4, q.getOptions().get(3));
						}
					}

					startActivity(intent);
				}
			});
		}
	}

	/**
	 * The network error dialog, whose OK button finishes the activity, appears only if no category
	 * list has been shown yet.
	 */
	protected void handleAlbumError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
				if(mAdpater == null) {
					showErrorDialog(getString(R.string.error_network_settings));
				}
			}
		});
	}

	private AdapterView.OnItemClickListener mOnListItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int pos,
				long id) {
			if(mAdpater != null) {
				PicasaAlbum albumInfo = mAdpater.getItem(pos);
				if(albumInfo != null) {
					final String albumId = albumInfo.getAlbumId();
					if(albumId != null) {
						// Clearing the list makes the next received page count as the first, so it
						// launches the quiz for this album.
						if(mPhotosList != null) {
							mPhotosList.clear();
						}

						Utils.sendHapticFeedbackToUser(getApplicationContext(), 50);

						// A new listener is made for each tap. Callbacks still arriving for an
						// older listener fail the equals(mPhotosListener) check and are ignored.
						// This field must be set before fetchQuizEntries, which passes it to the
						// helper.
						mPhotosListener = new PicasaPhotosListener(albumInfo.getAlbumName());
						//Check for the quiz set completion status
						if(KeyValueUtil.getInstance(getApplicationContext()).getAlbumFlag(albumId) != KeyValueUtil.FLAG_ALBUM_COMPLETED) {
							//Start fetching entries
							showProgressDialog();
							int startIndex = KeyValueUtil.getInstance(getApplicationContext()).getStartIndex(albumId);
							Log.d(TAG, "-------- startIndex: " + startIndex);
							fetchQuizEntries(albumId,startIndex,mCacheInMillis);
						}else {
							//Ask user if wants to restart or to get the latest entries from the album

							//Show alert dialog
							mIsCheckForUpdates = false;
							AlertDialog.Builder alertDialogBuilder = new 
							AlertDialog.Builder(QuizCategoryListActivity.this);
							View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog, null);
							alertDialogBuilder.setView(v);
							((TextView)v.findViewById(R.id.text_message)).setText(getString(R.string.restart_quiz_set));
							final AlertDialog restartDialog = alertDialogBuilder.create();

							v.findViewById(R.id.button_restart).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//Restart this quiz from first question
									restartDialog.dismiss();
									showProgressDialog();
									// Restarting resets the saved start index to 1, flags the
									// album as new, zeroes its score and clears its completion
									// status before fetching the album from the beginning.
									int startIndex = 1;
									Log.d(TAG, "-------- Restarted Quiz: " + startIndex);

									//Mark the startIndex as 1
									KeyValueUtil.getInstance(getApplicationContext()).storeStartIndex(albumId,startIndex);

									//Make sure that the quiz's status flag is saved as NOT COMPLETED
									KeyValueUtil.getInstance(getApplicationContext()).flagAlbum(KeyValueUtil.FLAG_NEW_ALBUM, albumId);

									//Set saved score to "0"
									KeyValueUtil.getInstance(getApplicationContext()).setScore(albumId, 0);
									
									//Reset album completion status
									Utils.setAlbumCompletionStatus(albumId, false);

									//Fetch Quiz!
									fetchQuizEntries(albumId,startIndex,0);
								}
							});

							v.findViewById(R.id.button_update).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									restartDialog.dismiss();
									showProgressDialog();
									// Set before the fetch so that an empty response can report
									// that no new questions exist.
									mIsCheckForUpdates = true;
									int startIndex = KeyValueUtil.getInstance(getApplicationContext()).getStartIndex(albumId);
									Log.d(TAG, "-------- startIndex: " + startIndex);
									//Fetch new entries without using the cache (AQuery reads a cached page for any age of 0 or more)
									fetchQuizEntries(albumId,startIndex,-1);
								}
							});

							v.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									restartDialog.dismiss();
								}
							});

							restartDialog.show();


						}

					}
				}
			}

		}
	};

	public void onClickButtonRestart(View v) {

	}

	/**
	 * Receives the photo pages of the album tapped by the user. It also keeps that album's name,
	 * so the name can go into the quiz intent.
	 */
	private class PicasaPhotosListener implements IPicasaListener {

		private String mQuizName = null;

		public PicasaPhotosListener(String quizName) {
			mQuizName = quizName;
		}

		@Override
		public void onRecvdUserAlbumList(List<PicasaAlbum> albumsList) {

		}

		@Override
		public void onRecvdAlbumPhotosList(List<PicasaPhoto> photosList,String albumId) {
			Log.d(TAG, "----------- onRecvdAlbumPhotosList --------");
			// Uses Object identity, since equals is not overridden here, to ignore responses from
			// requests superseded by a later tap.
			if(equals(mPhotosListener))	{
				mIsCheckForUpdates = false;
				handlePhotosOfAlbum(photosList, albumId, mQuizName);
			}
		}

		@Override
		public void onError() {
			if(equals(mPhotosListener))	{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
						//First check if we have already have any questions fetched
						if(mPhotosList == null || mPhotosList.size() ==0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String message  = getString(R.string.error_network_settings);
									Utils.showAlertDialog(QuizCategoryListActivity.this, message, new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {

										}
									});
								}
							});
						}
					}
				});
			}
		}

		@Override
		public void onResponseEmpty() {
			if(equals(mPhotosListener))	{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;

						//No new questions were returned
						//Check if user wanted to select update option in order to render a message
						if(mIsCheckForUpdates) {
							mIsCheckForUpdates = false;
							// The message appears only if the update fetch produced no photos at
							// all for this album.
							if(mPhotosList == null || mPhotosList.size() == 0)
								Utils.showDialog(QuizCategoryListActivity.this, getString(R.string.no_new_questions_available));
						}
					}
				});

			}
		}

	}

	/**
	 * Passes album list responses to handleUserAlbums and errors to handleAlbumError.
	 */
	private class PicasaAlbumsListener implements IPicasaListener {

		@Override
		public void onRecvdUserAlbumList(List<PicasaAlbum> albumsList) {
			Log.d(TAG, "--------- onRecvdUserAlbumList --------");
			handleUserAlbums(albumsList);
		}

		@Override
		public void onRecvdAlbumPhotosList(List<PicasaPhoto> photosList,String albumId) {

		}

		@Override
		public void onError() {
			handleAlbumError();
		}

		@Override
		public void onResponseEmpty() {
		}
	}

	/**
	 * Stops any earlier request so that only one helper feeds mPhotosListener at a time. It then
	 * starts an asynchronous fetch from startIndex for the user id given in the intent, allowing
	 * mReconnectionAttempts (3) retries.
	 */
	protected void fetchQuizEntries(String mAlbumId, int startIndex,long cacheMaxTime) {
		//First remove any previous request
		if(mCurRequestHelper != null) {
			mCurRequestHelper.stopFetchingEntries();
		}
		//Set up request helper
		mCurRequestHelper = new PicasaRequestHelper(getApplicationContext(), 
				10,
				25,
				startIndex, mReconnectionAttempts,mPhotosListener);
		mCurRequestHelper.getPhotosOfAlbumAysnc(mAlbumsUserId, mAlbumId,cacheMaxTime);		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshed on every resume so that scores earned in the quiz show when the user comes
		// back, and the adapter is notified to redraw the category rows.
		TextView scoreTextView = (TextView) findViewById(R.id.text_total_score);
		scoreTextView.setText(""+getTotalScore());

		//Refresh list view
		if(mAdpater != null)
			mAdpater.notifyDataSetChanged();

		if(adView != null)
			adView.resume();
	}
}
