/*
 * An Android screen where the player spells an answer by tapping shuffled letter tiles. onCreate
 * reads the question, answer, hint, category id and photo URL from the intent, then builds the
 * screen through showQuestionSet and loads an ad. One shared click listener appends each tapped
 * letter to the answer field, hides that tile and pushes it on mViewStack, so the clear control
 * can undo one letter at a time. When the typed text matches the answer, progress and score are
 * stored at once, and after 1500 ms showNextQuestion takes the next photo from PhotosCache. It
 * then either hands off to QuizOptionsActivity or resets the views and calls showQuestionSet
 * again.
 */
package com.belvilor.quiz.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class QuizTypingActivity extends Activity {

	private static final String TAG = QuizTypingActivity.class.getName();
	private AdView		adView;
	private String			mQuestion			= null;
	private String			mAnswer				= null;
	private String			mHint				= null;
	private String 			mQuizCategoryId 	= null;
	/**
	 * Tiles hidden after being tapped, in tap order; clear pops the last one to show it again, and
	 * showNextQuestion empties the stack before a new question.
	 */
	private Stack<View>		mViewStack			= null;
	/**
	 * Screen width in pixels, set by sizeUXWidgets; showQuestionSet derives every text and tile
	 * size from it, so sizeUXWidgets must run before those sizes are computed.
	 */
	private int				mDisplayWidth;
	/**
	 * Once true, letter taps and clear do nothing until showNextQuestion sets it back to false;
	 * the hint still opens.
	 */
	private boolean			mIsAnsweredCorrectly= false;
	// Read by the delayed callback after a right answer, so that a screen left meanwhile moves no
	// further.
	private boolean			mIsDestroyed		= false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_typing);
		mViewStack = new Stack<View>();
		Intent i = getIntent();
		mQuestion = i.getStringExtra("EXTRA_QUIZ_QUESTION");
		mAnswer = i.getStringExtra("EXTRA_QUIZ_ANSWER");
		mHint = i.getStringExtra("EXTRA_QUIZ_HINT");
		mQuizCategoryId = i.getStringExtra("EXTRA_QUIZ_CATEGORY_ID");
		// Must be read before showQuestionSet, which only loads an image when this URL is not
		// null.
		mPhotoUrl = i.getStringExtra("EXTRA_PHOTO_URL");
		if(mQuizCategoryId  != null) {
			// Mark the album as in progress
			KeyValueUtil.getInstance(getApplicationContext()).flagAlbum(KeyValueUtil.FLAG_PARTIALLY_FETCHED, mQuizCategoryId);
		}
		showQuestionSet();
		loadAds();
	}
	
	/**
	 * Any exception while finding the ad view or loading the ad is printed and swallowed, so the
	 * quiz still runs; adView may then stay null, which the lifecycle methods check.
	 */
	private void loadAds() {
		try {
			adView = (AdView) this.findViewById(R.id.admob_quiztyping_adview);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}


@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

	}


	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// The delayed callback posted after a right answer checks this flag before it advances.
		mIsDestroyed = true;
	}
	
	/**
	 * Sizes the image as a square of 70% of the width, the outer margins as 1/50 and the hint
	 * button as 1/7; for 1080 px that is a 756 px image, 21 px margins and a 154 px button.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void sizeUXWidgets() {
		((TextView)findViewById(R.id.text_question)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)findViewById(R.id.text_question)).getTextSize() * 0.90f);
		mDisplayWidth = Utils.getDisplayWidth(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageView imageQuestion = (ImageView)findViewById(R.id.image_question);
		imageQuestion.getLayoutParams().width = imageQuestion.getLayoutParams().height = (int) (mDisplayWidth * 0.70F);
		layoutParams.setMargins(mDisplayWidth/50, mDisplayWidth/50, mDisplayWidth/50, mDisplayWidth/50);
		// Keeps the question layout above the ad view so the two never overlap.
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.admob_quiztyping_adview);			
		RelativeLayout rlLayout = (RelativeLayout) findViewById(R.id.layout_quiz_question);			
		rlLayout.setLayoutParams(layoutParams);
		Button imageHint = (Button)findViewById(R.id.button_hint);
		imageHint.getLayoutParams().width = imageHint.getLayoutParams().height = mDisplayWidth/7;
	}
	
	protected void updateScoreLayout() {
		Utils.sizeScoreLayout(this, mQuizCategoryId);
	}
	/**
	 * Fills the screen from mQuestion, mAnswer, mHint and mPhotoUrl and appends new tiles to the
	 * five rows; the rows must already be empty, which showNextQuestion ensures before calling it
	 * again.
	 */
	public 	void showQuestionSet() {
		
		// With no URL the image view keeps whatever it showed; otherwise AQuery caches the image
		// in memory and on file and shows the fallback drawable if loading fails.
		if(mPhotoUrl != null) {
			ImageView imageView = (ImageView)findViewById(R.id.image_question);
			
			AQuery aq = new AQuery(getApplicationContext());
			ImageOptions options = new ImageOptions();
			options.memCache = true;
			options.fileCache = true;
			options.fallback = R.drawable.image_not_available;
			aq.id(imageView).image(mPhotoUrl, options); 
		}
		sizeUXWidgets();
		updateScoreLayout();
		// The division is done on ints before widening, so the fraction is dropped: 1080/30 gives
		// 36.0, 1000/30 gives 33.0.
		float textSize = mDisplayWidth/30;
		TextView textView = (TextView) findViewById(R.id.text_question);
		textView.setText(mQuestion);
		TextView answerView = (TextView) findViewById(R.id.text_view_answer);
		answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		TextView clearView = (TextView) findViewById(R.id.text_view_clear);
		clearView.setOnClickListener(mLetterClickListener);
		clearView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		Button buttonHint = (Button)findViewById(R.id.button_hint);
		// The hint button shares the letter listener, which tells it apart by view id.
		if(mHint == null) {
			buttonHint.setVisibility(View.GONE);
		} else {
			buttonHint.setOnClickListener(mLetterClickListener);
			buttonHint.setVisibility(View.VISIBLE);
		}
		LinearLayout linearLytOne = (LinearLayout) findViewById(R.id.linear_layout_one_for_letters);
		LinearLayout linearLytTwo = (LinearLayout) findViewById(R.id.linear_layout_two_for_letters);
		LinearLayout linearLytThree = (LinearLayout) findViewById(R.id.linear_layout_three_for_letters);
		LinearLayout linearLytFour = (LinearLayout) findViewById(R.id.linear_layout_four_for_letters);
		LinearLayout linearLytFive = (LinearLayout) findViewById(R.id.linear_layout_five_for_letters);
		// The answer is lowercased here, so tiles show lowercase and the later comparisons see one
		// case; a null or empty answer creates no tiles.
		if(mAnswer != null && mAnswer.length() > 0) {
			mAnswer = mAnswer.toLowerCase();
			
			char[] chArray = mAnswer.toCharArray();
			// Spaces are shuffled along with letters but get no tile, so the player never types
			// them; the listener inserts them.
			shuffleArray(chArray);
			int count = 0;
			for(int ii = 0; ii < chArray.length; ii++) {
				char ch = chArray[ii];
				if(ch != ' ') {				
					TextView textViewChar =  (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.letter_view, null);
					textViewChar.setText("" + ch);
					textViewChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					textViewChar.setGravity(Gravity.CENTER);
					textViewChar.setOnClickListener(mLetterClickListener);
					// Each tile is a square of width/12, e.g. 90 px on a 1080 px screen, plus 4 px
					// margins, so nine tiles take 9 × 98 = 882 px.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(mDisplayWidth/12f), (int)(mDisplayWidth/12f));
					layoutParams.setMargins(4, 4, 4, 4);
					// count only counts non-space tiles, so each row takes nine: tiles 0–8 go to
					// row one, 9–17 to row two, and so on, with tile 36 and later all in row five.
					// "new york city" has 11 letters: nine in row one, two in row two.
					if(count < 9) {					
						linearLytOne.addView(textViewChar, layoutParams);					
					} else if(count >= 9 && count < 18) {
						linearLytTwo.addView(textViewChar, layoutParams);
					} else if(count >= 18 && count < 27) {
						linearLytThree.addView(textViewChar, layoutParams);
					} else if(count >= 27 && count < 36) {
						linearLytFour.addView(textViewChar, layoutParams);
					} else {						
						linearLytFive.addView(textViewChar, layoutParams);
					}
					count++;
				}
			}			
		}
	}
	
	/**
	 * Routes by view: the clear control removes a letter, the hint button opens a dialog, and any
	 * other view is treated as a letter tile.
	 */
	private OnClickListener mLetterClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == R.id.text_view_clear) {
				if(!mIsAnsweredCorrectly) {
					TextView textView = (TextView) findViewById(R.id.text_view_answer);
					String typedAns = (String) textView.getText();
					if(typedAns == null) {
						typedAns = "";
					}
					if(typedAns.length() > 0) {
						// Trimming before dropping the last character means an auto-inserted space
						// goes with the letter before it: "new " becomes "new" then "ne", and only
						// the one tile for 'w' is restored.
						typedAns = typedAns.trim();
						typedAns = typedAns.substring(0, typedAns.length() - 1);
						textView.setText(typedAns);					
						if(mViewStack.size() > 0) {
							View poppedView = mViewStack.pop();
							if(poppedView != null) {
								poppedView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			} else if(v.getId() == R.id.button_hint) {
				Utils.showDialog(QuizTypingActivity.this, mHint);
			} else {
				// Letter taps are ignored after a right answer so the finished text and tiles stay
				// as they are during the pause.
				if(v instanceof TextView && !mIsAnsweredCorrectly) {
					String letter = (String) ((TextView)v).getText();
					if(letter != null) {
						TextView textView = (TextView) findViewById(R.id.text_view_answer);
						String typedAns = (String) textView.getText();
						if(typedAns == null) {
							typedAns = "";
						}
						typedAns = typedAns + (letter);
						textView.setText(typedAns);
						// mAnswer is already lowercase and the typed text includes the
						// auto-inserted spaces, so "new york" matches once all seven letters are
						// tapped.
						if(typedAns.equalsIgnoreCase(mAnswer)) {
							// Answered correctly
							mIsAnsweredCorrectly = true;
							// The check icon is scaled to the text size so it fits the answer
							// field's line height.
							textView.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(getApplicationContext(), R.drawable.check, (int)textView.getTextSize(), (int)textView.getTextSize()), null);
							textView.setBackgroundResource(R.drawable.rounded_green);
							textView.setTextColor(getResources().getColor(R.color.white));
							textView.setText(typedAns);
							// Progress moves on by one question and 100 points before the 1500 ms
							// pause, so it is stored even if the activity is left during the
							// pause; the next question then is not shown.
							KeyValueUtil keyValueUtil = KeyValueUtil.getInstance(getApplicationContext());
							int startIndex = keyValueUtil.getStartIndex(mQuizCategoryId);
							keyValueUtil.storeStartIndex(mQuizCategoryId, startIndex + 1);
							int score = keyValueUtil.getScore(mQuizCategoryId);
							keyValueUtil.setScore(mQuizCategoryId, score + QuizProperties.SCORE_LEVEL_CLEAR);													
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {			
								@Override
								public void run() {
									if (mIsDestroyed == false) {
										showNextQuestion();
									}
								}
							}, 1500);
						} else if(mAnswer.toLowerCase().startsWith(typedAns.toLowerCase())) {
							int len = typedAns.length();
							if(len < mAnswer.length()) {								
								if(mAnswer.charAt(len) == ' ') {
									typedAns += " ";
									textView.setText(typedAns);
								}
							}
						}
						// Every tapped tile, right or wrong, is hidden and pushed so clear can
						// bring it back; INVISIBLE keeps its place in the row so the other tiles
						// do not shift.
						mViewStack.add(v);
						v.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	};
	
	/**
	 * Maps 1 to 'a' through 26 to 'z'; any other value falls through the switch and returns the
	 * initial 'a', so 3 gives 'c' and 0 gives 'a'.
	 */
	public char getAlphabet(int val) {
		char ch = 'a';
		switch(val) {
		case 1:
			ch = 'a';
			break;
		case 2:
			ch = 'b';
			break;
		case 3:
			ch = 'c';
			break;
		case 4:
			ch = 'd';
			break;
		case 5:
			ch = 'e';
			break;
		case 6:
			ch = 'f';
			break;
		case 7:
			ch = 'g';
			break;
		case 8:
			ch = 'h';
			break;
		case 9:
			ch = 'i';
			break;
		case 10:
			ch = 'j';
			break;
		case 11:
			ch = 'k';
			break;
		case 12:
			ch = 'l';
			break;
		case 13:
			ch = 'm';
			break;
		case 14:
			ch = 'n';
			break;
		case 15:
			ch = 'o';
			break;
		case 16:
			ch = 'p';
			break;
		case 17:
			ch = 'q';
			break;
		case 18:
			ch = 'r';
			break;
		case 19:
			ch = 's';
			break;
		case 20:
			ch = 't';
			break;
		case 21:
			ch = 'u';
			break;
		case 22:
			ch = 'v';
			break;
		case 23:
			ch = 'w';
			break;
		case 24:
			ch = 'x';
			break;
		case 25:
			ch = 'y';
			break;
		case 26:
			ch = 'z';
			break;
		}
		return ch;
	}
	
	public int randInt(int min, int max) {
        // nextInt is normally exclusive of the top value, so add 1 to make it inclusive
		Random rand = new Random();
        // With min 1 and max 26 the bound is 26, giving 0–25, then plus 1 gives 1–26; max below
        // min makes the bound zero or less, which Random.nextInt rejects with
        // IllegalArgumentException.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
	}
	
	// Implementing Fisher–Yates shuffle
	public void shuffleArray(char[] ar) {
	  Random rnd = new Random();
	  // Walks from the last slot down, swapping each with a random slot at or before it; arrays of
	  // length 0 or 1 are left unchanged.
	  for (int i = ar.length - 1; i > 0; i--) {
	    int index = rnd.nextInt(i + 1);
	    // Simple swap
	    char a = ar[index];
	    ar[index] = ar[i];
	    ar[i] = a;
	  }
	}

	/**
	 * Set from the intent in onCreate and replaced by showNextQuestion when this screen moves to
	 * the next question.
	 */
	private String mPhotoUrl = null;
	/**
	 * Moves the shared PhotosCache index forward by one; when no photo exists at the next index it
	 * shows the set-completed dialog, marks the album complete and leaves this screen as it is.
	 */
	protected void showNextQuestion() {
		int currentIndex = PhotosCache.getInstance().getCurrentIndex();
		PicasaPhoto photoObj = PhotosCache.getInstance().getPhotoObj(currentIndex+1);				
		if(photoObj == null) {
			Log.d(TAG, "-------- Reached End of List ------");
			Utils.showDialogCurrentSetCompleted(QuizTypingActivity.this, mQuizCategoryId);
			Utils.setAlbumCompletionStatus(mQuizCategoryId, true);
		} else {
			// The index is only advanced when a next photo exists, so reaching the end leaves it
			// on the last question.
			PhotosCache.getInstance().setCurrentIndex(currentIndex+1);
			QuizQuestion question = Utils.frameQuestionFromBelvilorPicasa(photoObj.getPhotoDesc());
			question.setThumbUrl(photoObj.getPhotoUrl());
			// A resource flag chooses between handing the question to the multiple-choice screen
			// and reusing this typing screen.
			if(this.getResources().getBoolean(R.bool.use_both_typing_options)) {
				String quizName = getIntent().getStringExtra("EXTRA_QUIZ_SET_NAME");
				
				Intent intentObj = new Intent();
				intentObj.setClass(getApplicationContext(), QuizOptionsActivity.class);
				intentObj.putExtra("EXTRA_QUIZ_ANSWER", question.getAnswer());
				intentObj.putExtra("EXTRA_QUIZ_HINT", question.getHint());
				intentObj.putExtra("EXTRA_QUIZ_CATEGORY_ID", mQuizCategoryId);
				intentObj.putExtra("EXTRA_QUIZ_QUESTION", question.getQuestion());
				intentObj.putExtra("EXTRA_PHOTO_URL", question.getThumbUrl());		
				intentObj.putExtra("EXTRA_QUIZ_SET_NAME", quizName);

				List<String> options = question.getOptions();
				long seed = System.nanoTime();
				// Options are shuffled with a time seed, and at most four are passed as
				// EXTRA_QUIZ_OPTION_1 to 4; a question with fewer options sends fewer extras.
				Collections.shuffle(options, new Random(seed));
				if(options != null) {
					int msize = options.size(); 
					if(msize >= 1) {
						intentObj.putExtra("EXTRA_QUIZ_OPTION_1", options.get(0)); 
					}
					if(msize >= 2) {
						intentObj.putExtra("EXTRA_QUIZ_OPTION_2", question.getOptions().get(1)); 						
					}
					if(msize >= 3) {
						intentObj.putExtra("EXTRA_QUIZ_OPTION_3", question.getOptions().get(2)); 						
					}
					if(msize >= 4) {
						intentObj.putExtra("EXTRA_QUIZ_OPTION_4", question.getOptions().get(3)); 						
					}
				}
				startActivity(intentObj);
				// This screen is finished so it does not remain underneath the options screen.
				finish();
			} else {
				// State is reset before redrawing so taps are accepted again and clear cannot pop
				// tiles from the previous question.
				mIsAnsweredCorrectly = false;
				mViewStack.clear();
				mQuestion = question.getQuestion();
				mAnswer = question.getAnswer();
				mHint = question.getHint();
				mPhotoUrl = question.getThumbUrl();
				// Show the next set
				QuizTypingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						TextView view = (TextView) findViewById(R.id.text_view_answer);
						view.setText("");
						view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						view.setBackgroundResource(R.drawable.rounded_bg);
						view.setTextColor(getResources().getColor(R.color.answer_text_color));
						LinearLayout linearLytOne = (LinearLayout) findViewById(R.id.linear_layout_one_for_letters);
						linearLytOne.removeAllViews();
						LinearLayout linearLytTwo = (LinearLayout) findViewById(R.id.linear_layout_two_for_letters);
						linearLytTwo.removeAllViews();
						LinearLayout linearLytThree = (LinearLayout) findViewById(R.id.linear_layout_three_for_letters);
						linearLytThree.removeAllViews();
						LinearLayout linearLytFour = (LinearLayout) findViewById(R.id.linear_layout_four_for_letters);				
						linearLytFour.removeAllViews();
						LinearLayout linearLytFive = (LinearLayout) findViewById(R.id.linear_layout_five_for_letters);
						linearLytFive.removeAllViews();
						showQuestionSet();		
					}
				});	
			}
		}
	}					

}
