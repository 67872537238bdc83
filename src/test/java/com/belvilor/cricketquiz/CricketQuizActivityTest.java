/*
 * Checks the launcher's splash screen end to end under Robolectric. It must build the four quiz
 * category albums with icons scaled to a fifth of the screen width, then start the main menu with
 * the user's id and finish itself. The starts it makes are read from the application's shadow,
 * after the shared setup has pointed the app at the local feed.
 */
package com.belvilor.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.belvilor.picasa.PicasaAlbum;
import com.belvilor.quiz.TestSupport;
import com.belvilor.quiz.ui.QuizMainMenuActivity;
import com.belvilor.quiz.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CricketQuizActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashBuildsTheCategoriesThenOpensTheMenu() throws Exception {
		CricketQuizActivity splash = Robolectric.setupActivity(CricketQuizActivity.class);

		List<PicasaAlbum> albums = Utils.getQuizCategoryAlbums();
		assertEquals(4, albums.size());
		String[] names = { "Test Cricket", "One Day Internationals", "World Cup", "The Ashes" };
		// The icons' width is one fifth of the display width, so a 320-pixel-wide display gives
		// bitmaps 64 pixels wide.
		int iconSize = Utils.getDisplayWidth(splash) / 5;
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], albums.get(i).getAlbumName());
			assertEquals(iconSize, ((BitmapDrawable) albums.get(i).getAlbumIcon()).getBitmap().getWidth());
		}
		// The middle of each icon is its solid colour.
		assertEquals(BitmapFactory.decodeResource(splash.getResources(), R.drawable.ic_test_cricket).getPixel(24, 24),
				((BitmapDrawable) albums.get(0).getAlbumIcon()).getBitmap().getPixel(iconSize / 2, iconSize / 2));

		Application app = RuntimeEnvironment.getApplication();
		// The menu is only started once the albums have loaded away from the test thread, so the
		// looper is run until a start is recorded instead of checking at once.
		TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(QuizMainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(TestSupport.USER_ID, next.getStringExtra("EXTRA_USER_ID"));
		assertEquals(3, next.getIntExtra(QuizMainMenuActivity.EXTRA_RECONNECTION_ATTEMPT, 0));
		// Finishing can trail the start, so it is polled as well.
		TestSupport.waitUntil(splash::isFinishing);
		assertTrue(splash.isFinishing());
	}
}
