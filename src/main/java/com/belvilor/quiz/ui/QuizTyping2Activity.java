/*
 * Shows one quiz question whose answer the player types, with an optional photo and an optional
 * hint, then checks the typed text and moves on when it matches. Intent extras fill the question
 * fields in onCreate, showQuestionSet draws them, and one shared click listener handles both the
 * hint button and the check view. A correct check stores a higher start index and score for the
 * category and, after two seconds, showNextQuestion takes the next photo from PhotosCache. That
 * next question either goes to QuizOptionsActivity or is loaded into the same fields and drawn
 * again by showQuestionSet.
 */
package com.belvilor.quiz.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class QuizTyping2Activity extends Activity {
	private static final String TAG = QuizTyping2Activity.class.getName();
	/**
	 * Filled from intent extras in onCreate, then replaced in place by showNextQuestion when the
	 * next question stays on this screen.
	 */
	private String mQuestion = null; 
	private String mAnswer = null;
	private String mHint = null;
	private String mQuizCategoryId = null;
	private int mDisplayWidth;
	private AdView adView;
	/**
	 * Set by a matching check and cleared only when showNextQuestion loads a new question here, so
	 * taps during the two-second delay neither add score nor advance the index again.
	 */
	private boolean mIsAnsweredCorrectly = false;
	/**
	 * Shared by the hint button and the check view; it tells them apart by view id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.button_hint) {
				// The dialog shows mDashedAnswer from getDashedAnswer, not mHint; mHint only
				// decides whether this button is visible.
				Utils.showDialog(QuizTyping2Activity.this, mDashedAnswer);
				return;
			}
			
			if(v.getId() == R.id.text_view_check) {				
				// Checking needs an answer and is skipped once this question has been answered
				// correctly.
				if (mIsAnsweredCorrectly == false && mAnswer != null) {
					EditText ansBox = (EditText) findViewById(R.id.edit_text_answer_box);
					String typedAns = ansBox.getEditableText().toString();
					// Both strings lose dots, hyphens, colons and spaces and are compared ignoring
					// case, so for the answer "Mt. St-Helens" the typed text "mtsthelens" matches,
					// since both become "mtsthelens" apart from case.
					String origAns = mAnswer.replace(".", "").replace("-", "").replace(":", "").replace(" ", ""); 
					typedAns = typedAns.replace(".", "").replace("-", "").replace(":", "").replace(" ", "");					
					if (origAns.equalsIgnoreCase(typedAns)) {
						mIsAnsweredCorrectly = true;						
						// The check mark is sized to the answer box's text size and drawn at its
						// right end.
						Drawable iconCheckMark = Utils.getDrawable(getApplicationContext(),
								R.drawable.check, (int)ansBox.getTextSize(),(int)ansBox.getTextSize());
						ansBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
								iconCheckMark, null);
						KeyValueUtil keyValueUtil = KeyValueUtil.getInstance(getApplicationContext());
						// Progress for the category is stored right away: the start index goes up
						// by one and the score by SCORE_LEVEL_CLEAR.
						int startIndex  = keyValueUtil.getStartIndex(mQuizCategoryId);
						keyValueUtil.storeStartIndex(mQuizCategoryId, ++startIndex);
						keyValueUtil.setScore(mQuizCategoryId, keyValueUtil.getScore(mQuizCategoryId) + QuizProperties.SCORE_LEVEL_CLEAR);
						
						// The Handler is made on the UI thread, so the delayed step runs there;
						// the mIsDestroyed test stops it from loading a question after onDestroy.
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {	  
						  @Override
						  public void run() {
								if (mIsDestroyed == false) {
									showNextQuestion();
								}
						  }
						}, 2000);						
					} else {
						// A wrong answer leaves all state as it was, so the player can edit and
						// check again.
						Toast.makeText(QuizTyping2Activity.this, "Wrong answer, try again!!", Toast.LENGTH_SHORT).show();
					}
				}			
			}
		}
	};
	private String mPhotoUrl = null;
	/**
	 * Rebuilt for each question by getDashedAnswer, which showQuestionSet calls first.
	 */
	private String mDashedAnswer = null;
	/**
	 * Read once in onCreate, before any question text is set.
	 */
	private float mOriginalQuestionSize = 0;
	
	/**
	 * Set in onDestroy and read by the delayed runnable posted after a correct answer.
	 */
	private boolean mIsDestroyed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_typing2);	
		Intent myIntent = getIntent();
		mQuestion = myIntent.getStringExtra("EXTRA_QUIZ_QUESTION");
		mAnswer = myIntent.getStringExtra("EXTRA_QUIZ_ANSWER");
		mHint = myIntent.getStringExtra("EXTRA_QUIZ_HINT");
		mQuizCategoryId = myIntent.getStringExtra("EXTRA_QUIZ_CATEGORY_ID");		
		mPhotoUrl = myIntent.getStringExtra("EXTRA_PHOTO_URL");
		// A category id marks that album as partially fetched; without one nothing is flagged.
		if (mQuizCategoryId != null) {
			KeyValueUtil.getInstance(getApplicationContext()).flagAlbum(
					KeyValueUtil.FLAG_PARTIALLY_FETCHED, mQuizCategoryId);
		}		
		
		TextView textView = (TextView)findViewById(R.id.text_question); 
		mOriginalQuestionSize = textView.getTextSize();
		showQuestionSet();
		loadAds();
	}
	
	/**
	 * The number of letters revealed depends on answer length: under 5 gives none, 5 to 9 gives
	 * one, 10 to 15 gives two, over 15 gives three, each at a random index.
	 */
	private void getDashedAnswer() {
		if (mAnswer != null) {
			int len = mAnswer.length();
			int noOfChars = 0;
			if (len >= 5 && len <= 9) {
				noOfChars = 1;
			} 
			
			if (len > 9 && len <= 15) {
				noOfChars = 2;
			} else if (len > 15) {
				noOfChars = 3;
			}

			// Keys are the indices to reveal; the value is not read.
			HashMap<Integer, Integer> dashMap = new HashMap<Integer, Integer>();
			int i =0;
			for(i=0;i<noOfChars;i++) {
				dashMap.put(randInt(0, len-1), 1);
			}	
			
			char[] ansChars = mAnswer.toCharArray();
			
			// Spaces stay spaces so word lengths show, and every other letter turns into a dash
			// unless its index was drawn. For "New York" (length 8, one reveal) drawing index 4
			// gives "--- Y---".
			mDashedAnswer = "";
			for(i=0;i<ansChars.length;i++) {
				if (ansChars[i] == ' ') {
					mDashedAnswer = mDashedAnswer + " ";
					continue;
				}
				
				if (dashMap.get(i) != null) {					
					mDashedAnswer = mDashedAnswer + ansChars[i];
				} else {
					mDashedAnswer = mDashedAnswer + "-";
				}
			}
		}		
	}
	
	/**
	 * Any exception while loading the ad is caught and printed, so a failed ad does not stop the
	 * quiz screen.
	 */
	private void loadAds() {
		try {
			adView = (AdView) findViewById(R.id.admob_quiztyping_adview);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);          
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pause, resume and destroy are passed on to the ad view when it was found.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		mIsDestroyed = true;
	}	
	
	/**
	 * Sizes follow display width: at 1080 pixels the question image is 756 square, the margins are
	 * 21 and the hint button is 154 square, by integer division. The question layout is also
	 * placed above the ad view.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) 
	private void sizeUXWidgets(){
		mDisplayWidth = Utils.getDisplayWidth(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView imageQuestion = (ImageView)findViewById(R.id.image_question);
		imageQuestion.getLayoutParams().width = imageQuestion.getLayoutParams().height =
				(int)(mDisplayWidth * 0.70f); 
		
		//Add margin around the question set layout
		layoutParams.setMargins(mDisplayWidth/50, mDisplayWidth/50, mDisplayWidth/50, mDisplayWidth/50);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.admob_quiztyping_adview);
		((RelativeLayout) findViewById(R.id.layout_quiz_question)).
			setLayoutParams(layoutParams);
		
		//Size the hint button image
		Button imageHint = (Button) findViewById(R.id.button_hint);
		imageHint.getLayoutParams().width = imageHint.getLayoutParams().height = (mDisplayWidth / 7);
	}
		
	/**
	 * Called once from onCreate and again for each question shown on this screen. The dashed
	 * answer is built first so the hint dialog matches the current answer.
	 */
	public void showQuestionSet() {		
		getDashedAnswer();
		// With no photo URL the image is not requested.
		if (mPhotoUrl != null) {
			ImageView imageView = (ImageView) findViewById(R.id.image_question);
			AQuery aq = new AQuery(getApplicationContext());
			ImageOptions options = new ImageOptions();
			options.memCache = true;
			options.fileCache = true;
			options.fallback = R.drawable.image_not_available;
			aq.id(imageView).image(mPhotoUrl, options);					
		}						
		sizeUXWidgets();
		updateScoreLayout();		
		
		TextView textView = (TextView)findViewById(R.id.text_question);		
		textView.setText(mQuestion);
		
		Button buttonHint = (Button) findViewById(R.id.button_hint);
		// A missing hint hides the button entirely; otherwise the shared listener is attached to
		// it.
		if (mHint == null) {
			buttonHint.setVisibility(View.GONE);
		} else {
			buttonHint.setOnClickListener(mClickListener);
			buttonHint.setVisibility(View.VISIBLE);
		}
		
		//Just set the answer check
		findViewById(R.id.text_view_check).setOnClickListener(mClickListener);	
	}
	
	/**
	 * Called after each question is laid out: shows the category's icon and score.
	 */
	protected void updateScoreLayout() {		
		Utils.sizeScoreLayout(this, mQuizCategoryId);
	}
	
	/**
	 * Maps 1 to 26 onto 'a' to 'z'; any other value, such as 0 or 27, returns 'a'.
	 */
	public char getAlphabet(int value) {
		char ret = 'a';
		switch(value) {
		case 1:
			ret = 'a';
			break;
		case 2:
			ret = 'b';
			break;
		case 3:
			ret = 'c';
			break;
		case 4:
			ret = 'd';
			break;
		case 5:
			ret = 'e';
			break;
		case 6:
			ret = 'f';
			break;
		case 7:
			ret = 'g';
			break;
		case 8:
			ret = 'h';
			break;
		case 9:
			ret = 'i';
			break;
		case 10:
			ret = 'j';
			break;		
		case 11:
			ret = 'k';
			break;
		case 12:
			ret = 'l';
			break;
		case 13:
			ret = 'm';
			break;
		case 14:
			ret = 'n';
			break;
		case 15:
			ret = 'o';
			break;
		case 16:
			ret = 'p';
			break;
		case 17:
			ret = 'q';
			break;
		case 18:
			ret = 'r';
			break;
		case 19:
			ret = 's';
			break;
		case 20:
			ret = 't';
			break;		
		case 21:
			ret = 'u';
			break;
		case 22:
			ret = 'v';
			break;
		case 23:
			ret = 'w';
			break;
		case 24:
			ret = 'x';
			break;
		case 25:
			ret = 'y';
			break;
		case 26:
			ret = 'z';
			break;
		}	
		return ret;
	}
	/**
	 * Both bounds are inclusive: randInt(0, 4) calls nextInt(5) and returns 0 to 4.
	 */
	public int randInt(int min, int max) {
	    
	    // NOTE: Usually this should be a field rather than a method
	    // variable so that it is not re-seeded every call.
	    Random rand = new Random();
	    int randomNum = rand.nextInt((max - min) + 1) + min;
	    return randomNum;
	}
	/**
	 * Shuffles the array in place by swapping each position, from the end down, with a random
	 * position at or before it; arrays of length 0 or 1 are left unchanged.
	 */
	public void shuffleArray(char[] array) {
	    int index;
	    Random rnd = new Random();
	    for (int i = array.length - 1; i > 0; i--)
	    {
	        index = rnd.nextInt(i + 1);
	        char temp = array[index];
	        array[index] = array[i];
	        array[i] = temp;
	    }
	}
	
	/**
	 * When there is no photo after the current index, the completion dialog is shown and the album
	 * is marked complete, and the index is not moved.
	 */
	protected void showNextQuestion() {
		int curIndex = PhotosCache.getInstance().getCurrentIndex();		
		PicasaPhoto photoObj = PhotosCache.getInstance().getPhotoObj(curIndex + 1);
		if (photoObj == null) {
			Log.d(TAG, "-------- Reached End of List ------");
			Utils.showDialogCurrentSetCompleted(this, mQuizCategoryId);
			Utils.setAlbumCompletionStatus(mQuizCategoryId, true);
			return;
		}
		PhotosCache.getInstance().setCurrentIndex(curIndex + 1);		
		QuizQuestion question = Utils.frameQuestionFromBelvilorPicasa(photoObj.getPhotoDesc());
		question.setThumbUrl(photoObj.getPhotoUrl());
		
		// A boolean resource picks the next screen: the multiple-choice activity, or this one
		// reloaded with the new question.
		if (getResources().getBoolean(R.bool.use_both_typing_options)) {
			String quizName = getIntent().getStringExtra("EXTRA_QUIZ_SET_NAME");
			Intent startIntent = new Intent();
			startIntent.setClass(getApplicationContext() ,QuizOptionsActivity.class);			
			startIntent.putExtra("EXTRA_QUIZ_ANSWER", question.getAnswer());	
			startIntent.putExtra("EXTRA_QUIZ_HINT", question.getHint());
			startIntent.putExtra("EXTRA_QUIZ_CATEGORY_ID", mQuizCategoryId);
			startIntent.putExtra("EXTRA_QUIZ_QUESTION", question.getQuestion());			
			startIntent.putExtra("EXTRA_PHOTO_URL", question.getThumbUrl());
			
			startIntent.putExtra("EXTRA_QUIZ_SET_NAME", quizName);
			List<String> options = question.getOptions();
			// The options are shuffled with a time-based seed, and at most the first four are sent
			// as extras.
			long seed = System.nanoTime();
			if (options != null) {
				Collections.shuffle(options, new Random(seed));			
				int size = options.size();
				if (size >= 1)
					startIntent.putExtra("EXTRA_QUIZ_OPTION_1", options.get(0));
				if (size >= 2)
					startIntent.putExtra("EXTRA_QUIZ_OPTION_2", question.getOptions().get(1));
				if (size >= 3)
					startIntent.putExtra("EXTRA_QUIZ_OPTION_3", question.getOptions().get(2));
				if (size >= 4)
					startIntent.putExtra("EXTRA_QUIZ_OPTION_4", question.getOptions().get(3));
			}			
			startActivity(startIntent);
			// Finishing removes this screen, so Back does not lead to the question already
			// answered.
			finish();
		} else {
			// Cleared so that the new question can be checked.
			mIsAnsweredCorrectly = false;
			mQuestion = question.getQuestion();
			mAnswer = question.getAnswer();
			mHint = question.getHint();
			mPhotoUrl = question.getThumbUrl();				
			//Show the new question and reset the typebox
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EditText ansBox = (EditText) findViewById(R.id.edit_text_answer_box);
					ansBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
					ansBox.setText("");
					showQuestionSet();
				}
			});
		}		
	}
}
