/*
 * Shared helpers that every Robolectric test in the app calls. setUp runs before each test. The
 * other helpers drive the app from launcher to menu, category list and quiz screens, wait on
 * conditions while pumping the main looper, and read the dialogs the app shows. The navigation
 * helpers chain: openCategoryList builds on startAtMenu, which builds on nextStarted and open.
 * Each relies on the app having recorded its next activity start, because Robolectric records
 * starts without running them.
 */
package com.belvilor.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.cricketquiz.CricketQuizActivity;
import com.belvilor.quiz.util.KeyValueUtil;
import com.belvilor.quiz.util.PhotosCache;
import com.belvilor.quiz.util.Utils;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import picasa.FeedServer;

/**
 * Starts the Picasa feed stand-in once and points the app at it, clears what the app keeps in
 * static fields between tests, and runs the main looper while the app waits on the network or
 * its timers.
 */
public final class TestSupport {

	/**
	 * The user id the test feed serves; tests compare it with the id the app passes between
	 * screens.
	 */
	public static final String USER_ID = "100000000000000000001";

	/**
	 * Created at most once and never stopped, so every test in a run shares one server.
	 */
	private static FeedServer sServer;

	public static void setUp() throws Exception {
		// A feed named on the command line (-Dpicasa.feed.url=...) is used as it is.
		if (sServer == null && System.getProperty("picasa.feed.url") == null) {
			// The feed files are resolved against the working directory, so the tests only find
			// them when run from the module folder.
			sServer = new FeedServer(0, Paths.get("stubs/picasa").toAbsolutePath());
			System.setProperty("picasa.feed.url", sServer.baseUrl());
		}
		// The options screen sets its reveal animations from a timer thread, as a device allows;
		// Robolectric's own animation runner would need a looper on that thread.
		ShadowView.setUseRealViewAnimations(true);
		// The app's singletons and cached album list live in static fields that outlive a test, so
		// they are set back to null for each test to rebuild; a renamed field fails here with
		// NoSuchFieldException.
		clear(KeyValueUtil.class, "mSelf");
		clear(PhotosCache.class, "mSelf");
		clear(Utils.class, "mPicasaAlbums");
	}

	/**
	 * Sets a static field, even a private one, to null through reflection; only static fields
	 * work, since no instance is passed.
	 */
	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 15 seconds of real time with an AssertionError, so a condition that never
		// holds fails the test instead of blocking the run.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The looper's clock moves on with the real time that the app's timer threads see.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	public static Intent nextStarted() throws InterruptedException {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The start is peeked first and only then consumed, so the next call waits for the start
		// that follows.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Leaves the start pending and gives null when there is none; tests use it to show that
	 * nothing was opened.
	 */
	public static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Opens the activity named by the intent, as the system would. */
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start and resume, so the screen comes up with the extras exactly as
		// the app passed them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the launcher through to the main menu with the user's albums loaded. */
	public static <T extends Activity> T startAtMenu() throws Exception {
		Robolectric.setupActivity(CricketQuizActivity.class);
		T menu = open(nextStarted());
		View play = menu.findViewById(R.id.button_play);
		// The menu shows Play only after the albums have loaded, so its visibility is the sign
		// that loading has finished.
		waitUntil(() -> play.getVisibility() == View.VISIBLE);
		return menu;
	}

	/** From the loaded menu, Play opens the category list. */
	public static <T extends Activity> T openCategoryList() throws Exception {
		Activity menu = startAtMenu();
		menu.findViewById(R.id.button_play).performClick();
		return open(nextStarted());
	}

	/** The category list's row at the position, as its adapter draws it. */
	public static View row(Activity list, int position) {
		ListView listView = list.findViewById(R.id.list_view_category);
		// Builds a fresh row with no view to recycle, so it reflects the adapter's current data.
		return listView.getAdapter().getView(position, null, listView);
	}

	/** A tap on the category list's row at the position. */
	public static void tap(Activity list, int position) {
		ListView listView = list.findViewById(R.id.list_view_category);
		// The position is passed as the row id too.
		listView.performItemClick(row(list, position), position, position);
	}

	/** The message of the newest dialog shown with the app's dialog layout, or null. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog without the app's message view also gives null, so waiting on this passes over
		// other dialogs.
		TextView message = dialog == null ? null : dialog.findViewById(R.id.text_message);
		return message == null ? null : message.getText().toString();
	}

	/** Waits for a dialog with the app's dialog layout and returns its message. */
	public static String awaitDialogMessage() throws InterruptedException {
		waitUntil(() -> dialogMessage() != null);
		return dialogMessage();
	}
}
