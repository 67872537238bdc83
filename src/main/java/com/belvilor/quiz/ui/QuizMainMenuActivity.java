/*
 * Main menu screen that needs a user id from its launching intent, fetches that user's album list
 * in the background, and reveals the play, rate and share buttons once the albums arrive. onCreate
 * reads the extras, sizes the widgets from the screen width, shows a progress dialog and then
 * starts the album request, whose callbacks land in the inner listener. The listener, the error
 * handler and onDestroy all share mProgressDialog, dismissing it and setting it to null. On a
 * failed request a message chosen by the current connectivity is shown, and dismissing it finishes
 * the activity.
 */
package com.belvilor.quiz.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.picasa.IPicasaListener;
import com.belvilor.picasa.PicasaAlbum;
import com.belvilor.picasa.PicasaPhoto;
import com.belvilor.picasa.PicasaRequestHelper;
import com.belvilor.picasa.util.Log;
import com.belvilor.quiz.R;
import com.belvilor.quiz.ui.adapters.MainCategoriesListAdpater;
import com.belvilor.quiz.util.Utils;

import java.util.List;

public class QuizMainMenuActivity extends Activity {
    public static final String TAG = QuizMainMenuActivity.class.getName();

    /**
     * Intent extra keys that a launching caller can set to override the reconnection count and the
     * cache age read in onCreate.
     */
    public static final String EXTRA_RECONNECTION_ATTEMPT = "com.belvilor.EXTRA_RECONNECTION_ATTEMPT";
    public static final String EXTRA_CACHE_IN_MILLIS = "com.belvilor.EXTRA_CACHE_IN_MILLIS";

    /**
     * Holds the one progress dialog on screen, or null once it has been dismissed.
     */
    private ProgressDialog mProgressDialog;

    private String mAlbumsUserId;

    private long mCacheInMillis;

    private int mReconnectionAttempts;

    protected MainCategoriesListAdpater mAdpater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The id is read under the literal key "EXTRA_USER_ID", not under a constant; if it is
        // absent the activity throws before any layout is set.
        mAlbumsUserId = getIntent().getStringExtra("EXTRA_USER_ID");
        if (mAlbumsUserId == null) {
            throw new NullPointerException("User Id should not be null; use EXTRA_USER_ID to pass the UserId");
        }

        // Defaults to 300000 ms, which is five minutes; this value is passed as the cache age to
        // getUserAlbums.
        mCacheInMillis = getIntent().getLongExtra(EXTRA_CACHE_IN_MILLIS, 300000L);

        mReconnectionAttempts = getIntent().getIntExtra(EXTRA_RECONNECTION_ATTEMPT, 0);
        
        setContentView(R.layout.activity_main_menu);
        // Must run after setContentView, because sizeUXWidgets looks up views in the inflated
        // layout.
        sizeUXWidgets();
        showProgressDialog();
        // The listener is an inner class, so its callbacks can reach this activity's dialog field
        // and its handlers.
        PicasaRequestHelper picasaRequestHelper = new PicasaRequestHelper(getApplicationContext(), 100,
                25, 0, mReconnectionAttempts, new PicasaAlbumsListener());
        picasaRequestHelper.getUserAlbums(mAlbumsUserId, mCacheInMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window if the request is
        // still pending.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sizeUXWidgets() {

        int displayWidth = Utils.getDisplayWidth(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins scale with the screen: a 1080 px width gives 72 px on the left and right and 21
        // px at the bottom, because integer division drops the fraction.
        layoutParams.setMargins(displayWidth / 15, 0, displayWidth / 15, displayWidth / 50);

        findViewById(R.id.layout_activity_main_menu).setLayoutParams(layoutParams);

        ImageView imgAppTitle = (ImageView) findViewById(R.id.img_app_title);
        // The title image keeps a 2:1 ratio: a 1080 px width gives 918 px wide and 459 px high.
        imgAppTitle.getLayoutParams().width = (int) (displayWidth * 0.85f);
        imgAppTitle.getLayoutParams().height = (int) (imgAppTitle.getLayoutParams().width / 2f);

        Button buttonPlay = (Button) findViewById(R.id.button_play);

        Button button = (Button) findViewById(R.id.button_sound);

        // Sound icon is scaled to 70% of the play button's height
        if (android.os.Build.VERSION.SDK_INT > 16) {
            // setBackground is used only above API 16, and the drawable is sized square from the
            // play button's layout height.
            button.setBackground(Utils.getDrawable(this, R.drawable.ic_sound, 
                    (int) ( buttonPlay.getLayoutParams().height * 0.7f), (int) (buttonPlay.getLayoutParams().height * 0.7f)));
        } else {
            // On API 16 and below the older setBackgroundDrawable call applies the same scaled
            // icon.
            button.setBackgroundDrawable(Utils.getDrawable(this, R.drawable.ic_sound, 
                    (int) ( buttonPlay.getLayoutParams().height * 0.7f), (int) (buttonPlay.getLayoutParams().height * 0.7f)));
        }
    }

    private void showProgressDialog() {
        // Any dialog already showing is dismissed first, so only one is ever on screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the wait before a callback clears it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.pls_wait));
        mProgressDialog.show();
    }

    private void handleUserAlbums(List<PicasaAlbum> albumList) {
        // The list is handed to Utils before the buttons become visible, so play can only be
        // pressed after the albums have been stored.
        Utils.setAlbumList(this,albumList);
        findViewById(R.id.button_play).setVisibility(View.VISIBLE);
        findViewById(R.id.button_rate_us).setVisibility(View.VISIBLE);
        findViewById(R.id.button_share).setVisibility(View.VISIBLE);
    }

    protected void handleAlbumError() {
        // Posts the work to the UI thread, since the dialog and alert calls below touch views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                
                mProgressDialog = null;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorMessage = "Server may be down; please try after sometime";
                        ConnectivityManager cm = (ConnectivityManager) QuizMainMenuActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // A null active network counts as disconnected; in that case the network
                        // message replaces the server message.
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (!isConnected) {
                            errorMessage = "Network might be Down; please check your network settings.";
                        }

                        // Dismissing the alert finishes the activity, so a failed album request
                        // ends this screen.
                        Utils.showAlertDialog(QuizMainMenuActivity.this, errorMessage, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                QuizMainMenuActivity.this.finish();
                            }
                        });
                    }
                });
            }
        });
    }
    
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QuizMainMenuActivity.this.finish();
            }
        }).setCancelable(false);

        AlertDialog errorDialog = builder.create();
        errorDialog.show();
    }

    public void onClickButtonPlay(View view) {
        Utils.sendHapticFeedbackToUser(this, 50);

        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), QuizCategoryListActivity.class);
        // Passes the same user id on under the same literal key that onCreate reads.
        intent.putExtra("EXTRA_USER_ID", mAlbumsUserId);
        startActivity(intent);
    }

    public void onClickButtonRateUs(View target) {
        Utils.sendHapticFeedbackToUser(this, 50);

        final String appPackageName = getPackageName();
        try {
            // Tries the store app's market scheme first; if no activity handles it, the
            // ActivityNotFoundException falls back to the store web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException activityNotFoundException) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void onClickButtonShare(View view) {
        Utils.sendHapticFeedbackToUser(this, 50);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The shared text is the localized share message followed by this app's store page
        // address.
        share.putExtra(
                Intent.EXTRA_TEXT,
                new StringBuilder(getString(R.string.share_msg)).append(" http://play.google.com/store/apps/details?id=")
                        .append(getPackageName()).toString());

        share.setType("text/plain");
        startActivity(share);
    }

    private class PicasaAlbumsListener implements IPicasaListener {
        @Override
        public void onResponseEmpty() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        @Override
        public void onRecvdUserAlbumList(List<PicasaAlbum> albumList) {
            Log.d(TAG, "--------- onRecvdUserAlbumList --------");
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;

            handleUserAlbums(albumList);
        }

        @Override
        public void onRecvdAlbumPhotosList(List<PicasaPhoto> photosList, String albumId) {
        }

        @Override
        public void onError() {
            // Delegates to handleAlbumError, which also clears the dialog before showing the
            // alert.
            handleAlbumError();
        }
    }
}
