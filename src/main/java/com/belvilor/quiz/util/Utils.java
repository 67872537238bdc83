package com.belvilor.quiz.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvilor.picasa.PicasaAlbum;
import com.belvilor.picasa.util.Log;
import com.belvilor.quiz.QuizProperties;
import com.belvilor.quiz.QuizQuestion;
import com.belvilor.quiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility class for common utility methods and functions
 * 
 */
@SuppressWarnings("deprecation")
public abstract class Utils {

	private final static String TAG = Utils.class.getName();

	/**
	 * Original Font type used for the application, cached for future use
	 */
	private static Typeface mTypeface = null;

	private static List<PicasaAlbum> mPicasaAlbums = null;

	/**
	 * Frame a question object from the BelviLorPicasaAlbum Data string fetched
	 * from the Server decoding as required
	 * 
	 * @param encodedBelviLorPicasaAlbumQuiz
	 *            BelviLorPicasaAlbum Data string fetched from the Server
	 * 
	 * @return Question Object Framed and configured from the provided String
	 * 
	 * @see {@link QuizQuestion}
	 */
	public static QuizQuestion frameQuestionFromBelvilorPicasa(
			String encodedBelviLorPicasaAlbumQuiz) {

		QuizQuestion quizQuestion = null;

		if (encodedBelviLorPicasaAlbumQuiz == null)
			return null;

		try {
			// Spaces are removed before Base64 decoding. Any decoding or parsing exception makes
			// the method return null.
			byte[] decodedString = Base64.decode(
					encodedBelviLorPicasaAlbumQuiz.replaceAll(" ", "")
							.getBytes(), Base64.DEFAULT);

			String completeStr = new String(decodedString);

			// The decoded text holds "|"-separated fields tagged Q:, O1: to O4:, A: and H:. Fields
			// with any other tag are ignored.
			StringTokenizer tokenizer = new StringTokenizer(completeStr, "|");

			quizQuestion = new QuizQuestion();

			String answer = null;
			String token = null;
			String tokenValueTemp = null;

			int index = 0;

			List<String> optionsList = new ArrayList<String>();

			while (tokenizer.hasMoreTokens()) {

				token = tokenizer.nextToken();

				if (token != null) {

					if (token.startsWith("Q:")) {

						tokenValueTemp = token.substring(2);
						quizQuestion.setQuestion(tokenValueTemp);

						Log.d(TAG, "------- Question: " + tokenValueTemp);

					} else if (token.startsWith("O1:") ||
							token.startsWith("O2:") ||
							token.startsWith("O3:") ||
							token.startsWith("O4:")) {

						// Records each option's label, e.g. "O2", in the order the options arrive.
						// The answer names one of these labels.
						optionsList.add(new StringTokenizer(token, ":")
								.nextToken());

						tokenValueTemp = token.substring(3);
						quizQuestion.addToOptions(tokenValueTemp);

						Log.d(TAG, "------- Option: " + tokenValueTemp);

					} else if (token.startsWith("A:")) {

						answer = token.substring(2);

						Log.d(TAG, "------- Answer: " + answer);
					} else if (token.startsWith("H:")) {

						tokenValueTemp = token.substring(2);
						Log.d(TAG, "------- Hint: " + tokenValueTemp);

						quizQuestion.setHint(tokenValueTemp);
					}

					// The answer index is recomputed after every field, so A: may come before or
					// after the options. The comparison ignores case, e.g. "A:o2" selects index 1.
					index = 0;
					for (String key : optionsList) {

						if (key.equalsIgnoreCase(answer)) {

							Log.d(TAG, "------- Answer index: " + index);
							quizQuestion.setAnswerIndex(index);
							break;
						}

						++index;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			quizQuestion = null;
		}

		return quizQuestion;
	}

	public static TextView getLetterView(Context context) {

		TextView letterView = null;

		try {

			// Returns null if inflation fails.
			letterView = (TextView) LayoutInflater.from(context).inflate(
					R.layout.letter_view, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return letterView;
	}

	/**
	 * Get Display width of the device
	 * 
	 * @param context
	 * @return width of the device
	 * 
	 * @see {@link Display#getWidth()}
	 */
	@TargetApi(13)
	public static int getDisplayWidth(Activity context) {

		int width = 0;

		// Display.getSize exists only from API 13. Older devices use the deprecated getWidth.
		if (Build.VERSION.SDK_INT < 13) {

			width = context.getWindowManager().getDefaultDisplay().getWidth();
		} else {

			Point point = new Point();
			context.getWindowManager().getDefaultDisplay().getSize(point);
			width = point.x;
		}

		return width;
	}

	/**
	 * Get Display height of the device
	 * 
	 * @param context
	 * @return Height of the device
	 * 
	 * @see {@link Display#getHeight()}
	 */
	@TargetApi(13)
	public static int getDisplayHeight(Activity context) {

		int height = 0;

		if (Build.VERSION.SDK_INT < 13) {

			height = context.getWindowManager().getDefaultDisplay().getHeight();
		} else {

			Point point = new Point();
			context.getWindowManager().getDefaultDisplay().getSize(point);
			height = point.y;
		}

		return height;
	}

	/**
	 * Updates the score for the current quiz, increments the score by 100 for
	 * each correct answer provided by the user for the current question
	 * 
	 * @param mContext
	 * @param quizCategoryId
	 */
	public static void levelClear(Context mContext, String quizCategoryId) {

		int score = 0;
		KeyValueUtil keyValueUtil = KeyValueUtil.getInstance(mContext);

		// Read-modify-write: each call adds 100, e.g. 300 becomes 400.
		score = keyValueUtil.getScore(quizCategoryId) + QuizProperties.SCORE_LEVEL_CLEAR;

		// score more by 100 points for correct answer
		keyValueUtil.setScore(quizCategoryId, score);
	}

	/**
	 * Re-sizes the view depicting score
	 * 
	 * @param context
	 *            Context in which the Score Layout should be re-sized
	 */
	@TargetApi(16)
	public static void sizeScoreLayout(Activity context, String quizCategoryId) {

		KeyValueUtil valueUtil = KeyValueUtil.getInstance(context);

		((TextView) context.findViewById(R.id.text_score)).setText(valueUtil
				.getScore(quizCategoryId) + "");

		Drawable drawable = getAlbumIconFromID(quizCategoryId);

		if (Build.VERSION.SDK_INT < 16)
			context.findViewById(R.id.img_category)
					.setBackgroundDrawable(drawable);
		else
			context.findViewById(R.id.img_category)
					.setBackground(drawable);

		// set the score board size
		TextView textViewScore = (TextView) context
				.findViewById(R.id.text_score);

		float txtSize = textViewScore.getTextSize();

		textViewScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize * 0.90F);

		// Read back so the box size follows the text size actually applied.
		txtSize = textViewScore.getTextSize();

		// Height is 2.75 times the text size and width is 1.75 times the height, e.g. 20 px text
		// gives 55 x 96 px.
		textViewScore.getLayoutParams().height = (int) ((txtSize * 2.75F));
		textViewScore.getLayoutParams().width = (int) (textViewScore
				.getLayoutParams().height * 1.75F);

		// set the layout size
		ViewGroup viewGroup = (ViewGroup) context
				.findViewById(R.id.layout_quiz_score);
		// One fifth of the display width, the same height as the rows in the category list.
		viewGroup.getLayoutParams().height = Utils.getDisplayWidth(context) / 5;
	}

	public static Typeface getTypeFace(Context context, String path) {

		// Created once and cached, so the path given on later calls is ignored.
		if (null == mTypeface) {

			Log.d(TAG, "typeface created");
			mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/"
					+ path);
		}

		return mTypeface;
	}

	/**
	 * Shows the Dialog as per the String parameter
	 * 
	 * @param context
	 *            Context in which the Dialog should be launched
	 * @param message
	 *            The Message needs to be shown for this dialog
	 */
	public static void showDialog(final Activity context, final String message) {

		// A null message shows nothing.
		if (message == null)
			return;

		View viewGroup = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.layout_dialog, null);

		final Dialog dialog = new Dialog(context);
		// A transparent window background lets the layout's own background and shape show.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(viewGroup);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// Only the wrong-answer message, matched ignoring case, closes the activity on
				// dismiss.
				if (message.equalsIgnoreCase(context
						.getString(R.string.wrong_answer))) {
					context.finish();
				}
			}
		});

		((TextView) viewGroup.findViewById(R.id.text_message))
				.setText(message);

		viewGroup.findViewById(R.id.button_cancel)
				.setVisibility(View.INVISIBLE);
		viewGroup.findViewById(R.id.button_restart)
				.setVisibility(View.INVISIBLE);

		((Button) viewGroup.findViewById(R.id.button_update)).setText("OK");
		viewGroup.findViewById(R.id.button_update)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/**
	 * Shows an alert dialog with the given message
	 * 
	 * @param context
	 *            Context in which the Alert Dialog should be launched
	 * @param message
	 *            Message needs to be displayed for this alert dialog
	 * */

	public static void showAlertDialog(Context context, String message,
			DialogInterface.OnDismissListener dismissListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		View viewGroup = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.layout_dialog, null);

		builder.setView(viewGroup);

		final AlertDialog dialog = builder.create();

		if (dismissListener != null)
			dialog.setOnDismissListener(dismissListener);

		((TextView) viewGroup.findViewById(R.id.text_message)).setText(message
				+ "\n");

		viewGroup.findViewById(R.id.button_cancel)
				.setVisibility(View.INVISIBLE);
		viewGroup.findViewById(R.id.button_restart)
				.setVisibility(View.INVISIBLE);

		((Button) viewGroup.findViewById(R.id.button_update)).setText("OK");

		viewGroup.findViewById(R.id.button_update)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});

		dialog.show();
	}

	/**
	 * Shows the dialog for a completed quiz set; confirming flags the album as
	 * completed and finishes the activity
	 * 
	 * @param context
	 * 
	 */
	public static void showDialogCurrentSetCompleted(final Activity context,
			final String mQuizCategoryId) {

		Log.d(TAG, "-------- Reached End of List ------");

		// Posted to the UI thread so this can be called from a background thread.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String quizSetName = context
						.getIntent()
						.getStringExtra("EXTRA_QUIZ_SET_NAME");

				final String message = quizSetName == null ? "Hurray!! You have completed the current set of quiz questions"
						: "Hurray!! You have completed " + quizSetName + " Quiz";

				View viewGroup = LayoutInflater.from(
						context.getApplicationContext()).inflate(
						R.layout.layout_dialog, null);

				((TextView) viewGroup.findViewById(R.id.text_message))
						.setText(message);

				viewGroup.findViewById(R.id.button_cancel)
						.setVisibility(View.INVISIBLE);
				viewGroup.findViewById(R.id.button_restart)
				.setVisibility(View.INVISIBLE);

				((Button) viewGroup.findViewById(R.id.button_update)).setText("OK");
				final Dialog dialog = new Dialog(context);
				viewGroup.findViewById(R.id.button_update)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// The album is flagged completed only when the user presses OK,
								// and only then is the dialog closed and the activity finished.
								KeyValueUtil.getInstance(
										context.getApplicationContext()).flagAlbum(
												KeyValueUtil.FLAG_ALBUM_COMPLETED,
										mQuizCategoryId);

								dialog.dismiss();
								context.finish();
							}
						});

				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.setContentView(viewGroup);

				dialog.show();
			}
		});
	}

	public static void setQuizCategoryListIcons(List<PicasaAlbum> picasaAlbums) {
		mPicasaAlbums = picasaAlbums;
	}

	public static List<PicasaAlbum> getQuizCategoryAlbums() {
		return mPicasaAlbums;
	}

	// get the album icon from album ID
	public static Drawable getAlbumIconFromID(String albumId) {

		// Needs a non-empty album list set beforehand. If no id matches, ignoring case, the first
		// album's icon is returned.
		Drawable drawableIcon = mPicasaAlbums.get(0).getAlbumIcon();

		for (PicasaAlbum album : mPicasaAlbums) {

			if (albumId.equalsIgnoreCase(album.getAlbumId())) {
				drawableIcon = album.getAlbumIcon();
				break;
			}
		}

		return drawableIcon;
	}

	// get the album icon from album Name
	public static Drawable getAlbumIconFromName(String albumName) {

		Drawable drawableIcon = mPicasaAlbums.get(0).getAlbumIcon();

		for (PicasaAlbum album : mPicasaAlbums) {

			if (albumName.equalsIgnoreCase(album.getAlbumName())) {
				drawableIcon = album.getAlbumIcon();
				break;
			}
		}

		return drawableIcon;
	}

	/**
	 * sets the boolean value whether the current album selected is completed
	 * 
	 * @param albumId
	 * @param completionStatus
	 */
	public static void setAlbumCompletionStatus(String albumId,
			boolean completionStatus) {

		for (PicasaAlbum album : mPicasaAlbums) {

			// Only the first album whose id matches, ignoring case, is updated.
			if (album.getAlbumId().equalsIgnoreCase(albumId)) {

				album.setAlbumCompleted(completionStatus);
				break;
			}
		}
	}

	/**
	 * add icons for the album objects in the list. sets album completion status
	 * for the albums already complete
	 * 
	 * @param context
	 * @param albumList
	 */
	public static void setAlbumList(final Context context,
			List<PicasaAlbum> albumList) {

		for (int i = 0; i < albumList.size(); ++i) {

			// check flag for album completion status
			if (KeyValueUtil.getInstance(context).getAlbumFlag(
					albumList.get(i).getAlbumId()) == KeyValueUtil.FLAG_ALBUM_COMPLETED) {
				albumList.get(i).setAlbumCompleted(true);
			}

			// Icons are looked up by name in the previously stored album list, because it is
			// replaced only after this loop.
			albumList.get(i).setAlbumIcon(
					getAlbumIconFromName(albumList.get(i).getAlbumName()));
		}

		// The albums in the passed list are changed in place and the list itself becomes the
		// stored list.
		mPicasaAlbums = albumList;
	}

	public static void sendHapticFeedbackToUser(Context context, int length) {

		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		// The length is in milliseconds.
		vibrator.vibrate(length);
	}

	public static Drawable getDrawable(Context context, int drawableItem,
			int frameWidth, int frameHeight) {

		Drawable drawable = null;
		Bitmap bitmap = null;

		drawable = context.getResources().getDrawable(drawableItem);

		// Works only for bitmap resources, because the drawable is cast to BitmapDrawable.
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Scaled to the exact frame size without filtering.
		drawable = new BitmapDrawable(context.getResources(), Bitmap
				.createScaledBitmap(bitmap, frameWidth, frameHeight, false));

		return drawable;
	}
}
