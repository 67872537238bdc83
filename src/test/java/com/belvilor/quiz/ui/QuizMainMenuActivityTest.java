/*
 * Tests the main menu. Reached through the splash, it must load the user's four albums with icons
 * and show its buttons. Given a user the feed doesn't know, it must show the server-down alert,
 * whose button closes the menu. Rate us and Share must start the store and send intents for the
 * app's package.
 */
package com.belvilor.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.belvilor.picasa.PicasaAlbum;
import com.belvilor.quiz.R;
import com.belvilor.quiz.TestSupport;
import com.belvilor.quiz.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizMainMenuActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void launcherOpensTheMenuWithTheUsersAlbums() throws Exception {
		QuizMainMenuActivity menu = TestSupport.startAtMenu();

		List<PicasaAlbum> albums = Utils.getQuizCategoryAlbums();
		assertEquals(4, albums.size());
		assertEquals("6001", albums.get(0).getAlbumId());
		assertEquals("Test Cricket", albums.get(0).getAlbumName());
		assertEquals(3, albums.get(0).getNoOfPhotos());
		for (PicasaAlbum album : albums) {
			assertNotNull(album.getAlbumIcon());
		}
		assertEquals(View.VISIBLE, menu.findViewById(R.id.button_rate_us).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.button_share).getVisibility());
	}

	@Test
	public void unknownUserEndsInTheAlertThatClosesTheMenu() throws Exception {
		// The menu is built directly with an unknown user id, skipping the splash, so its album
		// fetch fails.
		Intent intent = new Intent().putExtra("EXTRA_USER_ID", "nobody");
		QuizMainMenuActivity menu = Robolectric.buildActivity(QuizMainMenuActivity.class, intent).setup().get();

		assertTrue(TestSupport.awaitDialogMessage().startsWith("Server may be down"));
		// Play stays hidden because the albums never loaded.
		assertEquals(View.GONE, menu.findViewById(R.id.button_play).getVisibility());

		// The alert's only button carries the button_update id from the app's dialog layout.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_update).performClick();
		TestSupport.waitUntil(menu::isFinishing);
	}

	@Test
	public void rateUsOpensTheStorePageOfTheApp() throws Exception {
		QuizMainMenuActivity menu = TestSupport.startAtMenu();
		menu.findViewById(R.id.button_rate_us).performClick();

		Intent rate = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.belvilor.cricketquiz", rate.getDataString());
	}

	@Test
	public void shareSendsTheMessageWithTheStoreLink() throws Exception {
		QuizMainMenuActivity menu = TestSupport.startAtMenu();
		menu.findViewById(R.id.button_share).performClick();

		Intent share = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		// The shared text is the share message, a space, then the web store link.
		assertEquals(menu.getString(R.string.share_msg) + " http://play.google.com/store/apps/details?id=com.belvilor.cricketquiz",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
