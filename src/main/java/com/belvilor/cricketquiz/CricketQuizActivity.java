package com.belvilor.cricketquiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.belvilor.picasa.PicasaAlbum;
import com.belvilor.quiz.ui.QuizMainMenuActivity;
import com.belvilor.quiz.util.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Splash Screen for quiz application. -Responsibility is to set icon for each
 * category of quiz as draw able -To create the album objects for each quiz
 * category before the main menu starts
 * 
 */
public class CricketQuizActivity extends Activity {

	/**
	 * Log tag set to this class's name.
	 */
	private static final String TAG = CricketQuizActivity.class.getName();
	// Picasa user id whose albums are used by the quiz
	private static final String USER_ID = "100000000000000000001";
	/**
	 * Splash delay in milliseconds.
	 */
	private static final int SPLASH_SCREEN_TIMER = 1000;
	protected int mReconnectionAttempts = 3;
	/**
	 * List order sets the category order handed to Utils. Each name also picks its icon in
	 * getDrawable (case ignored); a name matching no branch gets the default icon.
	 */
	private ArrayList<String> mGenreList = new ArrayList<String>() {
		{
			add("Test Cricket");
			add("One Day Internationals");
			add("World Cup");
			add("The Ashes");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		/**
		 * create POJO objects and set icons for each category There is not
		 * network dependency here so we have precreated icon for each category.
		 * Network is only required to fetch its related images
		 */
		setIconForAlbums();
		// The icons are set synchronously before the timer starts, so the category list is ready
		// before the next activity opens.
		finishSplashScreen();
	}

	/**
	 * 
	 * Create POJO class objects for each category of quiz & add its icon
	 */
	private void setIconForAlbums() {

		ArrayList<PicasaAlbum> picasaAlbums = new ArrayList<PicasaAlbum>();
		for (String genre : mGenreList) {
			PicasaAlbum picasaAlbum = new PicasaAlbum();
			// Icons are square, one fifth of the display width: a 1080 px wide display gives 216 x
			// 216 icons.
			Drawable drawable = getDrawable(genre,
					Utils.getDisplayWidth(this) / 5,
					Utils.getDisplayWidth(this) / 5);
			picasaAlbum.setAlbumIcon(drawable);
			picasaAlbum.setAlbumName(genre);
			picasaAlbums.add(picasaAlbum);
		}
		Utils.setQuizCategoryListIcons(picasaAlbums);

	}

	/**
	 * After Initialization of its member finish splashscreen and start next
	 * activity that is QuizMainMenuActivity
	 */
	private void finishSplashScreen() {
		// get Intent
		final Intent intent = new Intent(getApplicationContext(),
				QuizMainMenuActivity.class);
		// start the activity in a new task
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The user id travels under this exact key string, and the reader must use the same one.
		intent.putExtra("EXTRA_USER_ID", USER_ID);
		intent.putExtra(QuizMainMenuActivity.EXTRA_RECONNECTION_ATTEMPT, mReconnectionAttempts);
		// SPlash Screen will run for 1 sec
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				startActivity(intent); // jump to next activity
				finish(); // finish this activity
			}
		};
		// One-shot schedule: the task runs once on the Timer's own thread after 1000 ms, then
		// starts the menu and finishes the splash.
		timer.schedule(task, SPLASH_SCREEN_TIMER);

	}

	/**
	 * Returns the icon for a genre, scaled to the given size. Unknown genres
	 * get the default icon.
	 * 
	 * @param albumName
	 *            is a string which has genre type
	 * @param width
	 *            width of the scaled icon
	 * @param height
	 *            height of the scaled icon
	 * @return a drawable icon according to Genre type
	 * 
	 */
	private Drawable getDrawable(String albumName, int width, int height) {
		// The default covers any name not matched below.
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_test_cricket);
		if (albumName.equalsIgnoreCase("One Day Internationals")) {
			// set icon for one day international
			drawable = getResources().getDrawable(R.drawable.ic_odi_cricket);

		} else if (albumName.equalsIgnoreCase("Test Cricket")) {
			// set icon for test cricket
			drawable = getResources().getDrawable(R.drawable.ic_test_cricket);

		} else if (albumName.equalsIgnoreCase("World Cup")) {
			// set icon for world cup
			drawable = getResources()
					.getDrawable(R.drawable.ic_worldcup_cricket);

		} else if (albumName.equalsIgnoreCase("The Ashes")) {
			// set icon for the ashes
			drawable = getResources().getDrawable(R.drawable.ic_ashes_cricket);

		}
		// Every icon resource must load as a BitmapDrawable, or this cast throws
		// ClassCastException. Scaling with filter false does no smoothing.
		Bitmap bitmapOrg = ((BitmapDrawable) drawable).getBitmap();
		Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmapOrg, width,
				height, false);
		return new BitmapDrawable(getResources(), resizedbitmap);

	}

}
