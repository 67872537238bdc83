/*
 * Shows one picture question with four answer buttons, a hint button and an ad banner, and moves
 * through a question set one photo at a time. onCreate sizes the widgets, reads the question from
 * the intent extras and calls showQuestion. showQuestion resets the layout, loads the photo and
 * fills the buttons, while a timer thread slides the buttons in and only then attaches the click
 * listener. A right answer bumps the stored start index and score, then after a delay
 * showNextQuestion reads the next photo from the shared PhotosCache and either hands off to
 * QuizTypingActivity or refills the fields and calls showQuestion again.
 */
package com.belvilor.quiz.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belvilor.picasa.PicasaPhoto;
import com.belvilor.picasa.util.Log;
import com.belvilor.quiz.QuizProperties;
import com.belvilor.quiz.QuizQuestion;
import com.belvilor.quiz.R;
import com.belvilor.quiz.util.KeyValueUtil;
import com.belvilor.quiz.util.PhotosCache;
import com.belvilor.quiz.util.Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class QuizOptionsActivity extends Activity {

	private static final String TAG = QuizOptionsActivity.class.getName();

	/**
	 * The current question's fields are set from the intent in onCreate, replaced by
	 * showNextQuestion, and then read by showQuestion and the click listener.
	 */
	protected String mQuestion;
	private String mAnswer;
	private String mHint;
	private String mQuizCategoryId;
	private String mPhotoUrl;
	protected ArrayList<QuizQuestion> mQuestionList;
	private String mUserID;
	private boolean mIsAnsweredCorrectly;
	/**
	 * Counts right answers for this activity instance only; it is not stored through KeyValueUtil.
	 */
	private int mQuestionsCleared;
	private String mOption1, mOption2, mOption3, mOption4;
	/**
	 * Stays null if loadAds throws before assigning it, which is why every lifecycle method checks
	 * for null first.
	 */
	private AdView adView;
	// Read by the timer task after a right answer, so that a screen left meanwhile moves no further.
	private volatile boolean mIsDestroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before sizeUXWidgets, because that method looks up views by id.
		setContentView(R.layout.activity_quiz_options);

		sizeUXWidgets();

		Intent intent = getIntent();
		mQuestion = intent.getStringExtra("EXTRA_QUIZ_QUESTION");
		mAnswer = intent.getStringExtra("EXTRA_QUIZ_ANSWER");
		mHint = intent.getStringExtra("EXTRA_QUIZ_HINT");
		mQuizCategoryId = intent.getStringExtra("EXTRA_QUIZ_CATEGORY_ID");
		mPhotoUrl = intent.getStringExtra("EXTRA_PHOTO_URL");
		mOption1 = intent.getStringExtra("EXTRA_QUIZ_OPTION_1");
		mOption2 = intent.getStringExtra("EXTRA_QUIZ_OPTION_2");
		mOption3 = intent.getStringExtra("EXTRA_QUIZ_OPTION_3");
		mOption4 = intent.getStringExtra("EXTRA_QUIZ_OPTION_4");
		// Without a category id the album is not flagged, but the question is still shown.
		if(mQuizCategoryId != null){
			// Mark the album as opened
			KeyValueUtil.getInstance(getApplicationContext()).flagAlbum(KeyValueUtil.FLAG_PARTIALLY_FETCHED, mQuizCategoryId);
		}
		showQuestion();
		loadAds();
	}

	@Override
	public void onPause(){
		super.onPause();
		if(adView != null){
			adView.pause();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		if(adView != null){
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(adView != null){
			adView.destroy();
		}
		mIsDestroyed = true;
	}

	/**
	 * Any failure while loading the ad is only printed, so the quiz still works without a banner.
	 */
	private void loadAds() {
		try{
			adView = (AdView) findViewById(R.id.admob_quizoptions_adview);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shared by all four buttons; the tapped button's text is compared with mAnswer ignoring case,
	 * so "paris" matches "Paris".
	 */
	private View.OnClickListener onClickOption = new View.OnClickListener() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onClick(View v) {
			Button buttonOption = (Button) v;
			String optionSelected = buttonOption.getText().toString();
			// Listeners come off before any other step, so a second tap during the 1500 ms delay
			// cannot score the same question twice.
			removeClickListeners();
			if (optionSelected.equalsIgnoreCase(mAnswer)) {
				if (Build.VERSION.SDK_INT < 16) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_pressed));
				} else {
					v.setBackground(getResources().getDrawable(R.drawable.button_pressed));
				}
				// The check icon is drawn at twice the text size, so 20 px text gives a 40×40 icon
				// on the right.
				buttonOption.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(getApplicationContext(),
						R.drawable.check, (int) buttonOption.getTextSize() * 2, (int) buttonOption.getTextSize() * 2), null);

				mQuestionsCleared += 1;
				KeyValueUtil keyValueUtil = KeyValueUtil.getInstance(getApplicationContext());
				int currentscore;
				// Advances the stored position in this category by one (3 becomes 4) and adds
				// SCORE_LEVEL_CLEAR to its score, so progress survives leaving the screen.
				int startIndex = keyValueUtil.getStartIndex(mQuizCategoryId);
				keyValueUtil.storeStartIndex(mQuizCategoryId, startIndex + 1);
				currentscore = keyValueUtil.getScore(mQuizCategoryId);
				keyValueUtil.setScore(mQuizCategoryId, currentscore + QuizProperties.SCORE_LEVEL_CLEAR);
				// The 1500 ms delay keeps the check mark visible. The task runs on the Timer
				// thread, so showNextQuestion sends its UI work through runOnUiThread. The timer
				// is cancelled from its only task, so its thread ends after it.
				final Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					public void run() {
						timer.cancel();
						if (mIsDestroyed == false) {
							showNextQuestion();
						}
					}
				};
				timer.schedule(timerTask, 1500);
			} else {
				if (Build.VERSION.SDK_INT < 16) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_normal));
				} else {
					v.setBackground(getResources().getDrawable(R.drawable.button_normal));
				}
				Utils.showDialog(QuizOptionsActivity.this, getString(R.string.wrong_answer));
			}
		}
	};

	/**
	 * Called from the animate timer thread once the fourth slide-in has been queued, so buttons
	 * never take taps while still hidden.
	 */
	private void setClickListeners() {
		findViewById(R.id.option_1).setOnClickListener(onClickOption);
		findViewById(R.id.option_2).setOnClickListener(onClickOption);
		findViewById(R.id.option_3).setOnClickListener(onClickOption);
		findViewById(R.id.option_4).setOnClickListener(onClickOption);
	}

	private void removeClickListeners() {
		findViewById(R.id.option_1).setOnClickListener(null);
		findViewById(R.id.option_2).setOnClickListener(null);
		findViewById(R.id.option_3).setOnClickListener(null);
		findViewById(R.id.option_4).setOnClickListener(null);
	}

	/**
	 * Every size derives from the display width. For a 1080 px width: each option is 617 px wide
	 * (1080 / 1.75), the image is a 756 px square, the margins are 21 px and the hint button is
	 * 154 px square. Option heights are 2.5 times the text size of option_1, which is used for all
	 * four buttons.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void sizeUXWidgets() {
		int displayWidth = Utils.getDisplayWidth(this);

		findViewById(R.id.option_1).getLayoutParams().width = (int) (displayWidth / 1.75f);
		findViewById(R.id.option_2).getLayoutParams().width = (int) (displayWidth / 1.75f);
		findViewById(R.id.option_3).getLayoutParams().width = (int) (displayWidth / 1.75f);
		findViewById(R.id.option_4).getLayoutParams().width = (int) (displayWidth / 1.75f);

		findViewById(R.id.option_1).getLayoutParams().height = (int) (((TextView) findViewById(R.id.option_1)).getTextSize() * 2.5f);
		findViewById(R.id.option_2).getLayoutParams().height = (int) (((TextView) findViewById(R.id.option_1)).getTextSize() * 2.5f);
		findViewById(R.id.option_3).getLayoutParams().height = (int) (((TextView) findViewById(R.id.option_1)).getTextSize() * 2.5f);
		findViewById(R.id.option_4).getLayoutParams().height = (int) (((TextView) findViewById(R.id.option_1)).getTextSize() * 2.5f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		ImageView imageQuestion = (ImageView) findViewById(R.id.image_question);
		imageQuestion.getLayoutParams().width = imageQuestion.getLayoutParams().height = (int) (displayWidth * 0.7f);

		params.setMargins(displayWidth / 50, displayWidth / 50, displayWidth / 50, displayWidth / 50);
		// Keeps the question block above the ad banner, so the banner never covers it.
		params.addRule(RelativeLayout.ABOVE, R.id.admob_quizoptions_adview);
		RelativeLayout relativeLayoutQuizQuestion = (RelativeLayout) findViewById(R.id.layout_quiz_question);
		relativeLayoutQuizQuestion.setLayoutParams(params);

		Button buttonHint = (Button) findViewById(R.id.button_hint);
		buttonHint.getLayoutParams().width = buttonHint.getLayoutParams().height = displayWidth / 7;
	}

	/**
	 * Posts its work to the UI thread, so it can be called both from onCreate and from the timer
	 * path.
	 */
	@TargetApi(16)
	protected void showQuestion() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Reset comes first: it hides the buttons and clears the last answer's marks, and
				// then animate reveals them again.
				resetQuizLayout();
				updateScoreLayout();
				animate();

				// AQuery caches the photo in memory and on file and falls back to
				// image_not_available on failure; with no URL, the previous image stays.
				if (mPhotoUrl != null) {
					ImageView imageView = (ImageView) findViewById(R.id.image_question);
					AQuery aq = new AQuery(getApplicationContext());
					ImageOptions imageOptions = new ImageOptions();
					imageOptions.memCache = true;
					imageOptions.fileCache = true;
					imageOptions.fallback = R.drawable.image_not_available;
					aq.id(imageView).image(mPhotoUrl, imageOptions);
				}
				findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
				((TextView) findViewById(R.id.text_question)).setText(mQuestion);
				((Button) findViewById(R.id.option_1)).setText(mOption1);
				((Button) findViewById(R.id.option_2)).setText(mOption2);
				((Button) findViewById(R.id.option_3)).setText(mOption3);
				((Button) findViewById(R.id.option_4)).setText(mOption4);

				// The hint button shows only for a non-null, non-empty hint.
				if (mHint != null && !mHint.equalsIgnoreCase("")) {
					findViewById(R.id.button_hint).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.button_hint).setVisibility(View.GONE);
				}
			}
		});
	}

	@TargetApi(16)
	protected void updateScoreLayout() {
		Utils.sizeScoreLayout(this, mQuizCategoryId);
	}

	/**
	 * Runs the slide-in on a timer thread started after 1 ms, so the 175 ms sleeps never block the
	 * UI thread; the fourth button starts about 525 ms after the first.
	 */
	private void animate() {
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			public void run() {
				// The only task of this timer: cancelling ends its thread once the run is over.
				timer.cancel();
				try {
					animate(R.id.option_1);
					Thread.sleep(175);
					animate(R.id.option_2);
					Thread.sleep(175);
					animate(R.id.option_3);
					Thread.sleep(175);
					animate(R.id.option_4);
					setClickListeners();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Attaches the anim_rtl animation to the button and posts only the visibility change
			// to the UI thread; the animation plays when the button becomes visible.
			private void animate(final int option) {
				Animation animationLeftToRight = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.anim_rtl);
				findViewById(option).setAnimation(animationLeftToRight);
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(option).setVisibility(View.VISIBLE);
					}
				});
			}

		};
		timer.schedule(timerTask, 1);
	}

	@TargetApi(16)
	private void resetQuizLayout() {
		if (Build.VERSION.SDK_INT < 16) {
			findViewById(R.id.option_1).setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
			findViewById(R.id.option_2).setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
			findViewById(R.id.option_3).setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
			findViewById(R.id.option_4).setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
		} else {
			findViewById(R.id.option_1).setBackground(getResources().getDrawable(R.drawable.button));
			findViewById(R.id.option_2).setBackground(getResources().getDrawable(R.drawable.button));
			findViewById(R.id.option_3).setBackground(getResources().getDrawable(R.drawable.button));
			findViewById(R.id.option_4).setBackground(getResources().getDrawable(R.drawable.button));
		}
		((Button) findViewById(R.id.option_1)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		((Button) findViewById(R.id.option_2)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		((Button) findViewById(R.id.option_3)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		((Button) findViewById(R.id.option_4)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		findViewById(R.id.option_1).setVisibility(View.INVISIBLE);
		findViewById(R.id.option_2).setVisibility(View.INVISIBLE);
		findViewById(R.id.option_3).setVisibility(View.INVISIBLE);
		findViewById(R.id.option_4).setVisibility(View.INVISIBLE);
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
	}

	private Drawable getDrawable(String url) {
		Drawable drawable = null;
		try {
			URL drawableUrl = new URL(url);
			InputStream content = (InputStream) drawableUrl.getContent();
			drawable = Drawable.createFromStream(content, "src name");
		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * Runs on the timer thread after a right answer. If no photo exists at index + 1 (for example,
	 * index 9 in a 10-photo set), a completion dialog appears and the album is marked complete.
	 * Otherwise the index moves forward and the question is built from the photo's description.
	 */
	protected void showNextQuestion() {
		int curIndex = PhotosCache.getInstance().getCurrentIndex();
		PicasaPhoto photo = PhotosCache.getInstance().getPhotoObj(curIndex + 1);

		if (photo == null) {
			Log.d(TAG, "-------- Reached End of List ------");
			Utils.showDialogCurrentSetCompleted(QuizOptionsActivity.this, mQuizCategoryId);
			Utils.setAlbumCompletionStatus(mQuizCategoryId, true);// Mark Set as completed

		} else {
			PhotosCache.getInstance().setCurrentIndex(curIndex + 1);
			QuizQuestion quizQuestion = Utils.frameQuestionFromBelvilorPicasa(photo.getPhotoDesc());
			quizQuestion.setThumbUrl(photo.getPhotoUrl());

			// When this resource flag is set, every next question goes to the typing screen, which
			// gets the question fields and set name but no options; this activity then finishes.
			if (getResources().getBoolean(R.bool.use_both_typing_options)) {
				String quizSetName = getIntent().getStringExtra("EXTRA_QUIZ_SET_NAME");
				Intent intentTyping = new Intent();
				intentTyping.setClass(getApplicationContext(), QuizTypingActivity.class);
				intentTyping.putExtra("EXTRA_QUIZ_ANSWER", quizQuestion.getAnswer());
				intentTyping.putExtra("EXTRA_QUIZ_HINT", quizQuestion.getHint());
				intentTyping.putExtra("EXTRA_QUIZ_CATEGORY_ID", mQuizCategoryId);
				intentTyping.putExtra("EXTRA_QUIZ_QUESTION", quizQuestion.getQuestion());
				intentTyping.putExtra("EXTRA_PHOTO_URL", quizQuestion.getThumbUrl());
				intentTyping.putExtra("EXTRA_QUIZ_SET_NAME", quizSetName);
				startActivity(intentTyping);
				finish();
			} else {
				mQuestion = quizQuestion.getQuestion();
				mAnswer = quizQuestion.getAnswer();
				mHint = quizQuestion.getHint();
				mPhotoUrl = quizQuestion.getThumbUrl();

				// The options are shuffled with a nanoTime seed, so the right answer's button
				// position changes each time. With fewer than four options, the later option
				// fields keep their earlier values.
				List<String> options = quizQuestion.getOptions();
				long seed = System.nanoTime();
				Collections.shuffle(options, new Random(seed));
				if (options.size() > 0) {
					mOption1 = options.get(0);
				}
				if (options.size() > 1) {
					mOption2 = options.get(1);
				}
				if (options.size() > 2) {
					mOption3 = options.get(2);
				}
				if (options.size() > 3) {
					mOption4 = options.get(3);
				}
				// Hands off to showQuestion, which posts its own work to the UI thread again.
				runOnUiThread(new Runnable() {

					public void run() {
						showQuestion();
					}
				});
			}
		}
	}

	/**
	 * Shows the current hint; showQuestion hides this button when the hint is empty.
	 */
	public void onClickHint(View view) {
		Utils.showDialog(QuizOptionsActivity.this, mHint);
	}
}
