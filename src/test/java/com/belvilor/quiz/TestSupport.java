package com.belvilor.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvilor.cricketquiz.CricketQuizActivity;

import com.belvilor.quiz.util.KeyValueUtil;
import com.belvilor.quiz.util.PhotosCache;
import com.belvilor.quiz.util.Utils;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import picasa.FeedServer;

/**
 * Starts the Picasa feed stand-in once and points the app at it, clears what the app keeps in
 * static fields between tests, and runs the main looper while the app waits on the network or
 * its timers.
 */
public final class TestSupport {

	public static final String USER_ID = "100000000000000000001";

	private static FeedServer sServer;

	public static void setUp() throws Exception {
		// A feed named on the command line (-Dpicasa.feed.url=...) is used as it is.
		if (sServer == null && System.getProperty("picasa.feed.url") == null) {
			sServer = new FeedServer(0, Paths.get("stubs/picasa").toAbsolutePath());
			System.setProperty("picasa.feed.url", sServer.baseUrl());
		}
		clear(KeyValueUtil.class, "mSelf");
		clear(PhotosCache.class, "mSelf");
		clear(Utils.class, "mPicasaAlbums");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	public static Intent nextStarted() throws InterruptedException {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the activity named by the intent, as the system would. */
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the launcher through to the main menu with the user's albums loaded. */
	public static <T extends Activity> T startAtMenu() throws Exception {
		Robolectric.setupActivity(CricketQuizActivity.class);
		T menu = open(nextStarted());
		View play = menu.findViewById(R.id.button_play);
		waitUntil(() -> play.getVisibility() == View.VISIBLE);
		return menu;
	}
}
