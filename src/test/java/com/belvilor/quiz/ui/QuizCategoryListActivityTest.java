/*
 * Tests the category list opened from the menu's Play button. They check the row for each album
 * with its score and questions left, the start of a category's first question with all its extras,
 * the network error dialog, and the restart and update choices for a completed category. Scores,
 * start indexes and album flags are written to the app's key-value store before the screen reads
 * them. The feed address is swapped and always restored in finally, so later tests still reach the
 * local feed. The update test serves a private copy of the feed data so that it can append a
 * question.
 */
package com.belvilor.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.quiz.QuizProperties;
import com.belvilor.quiz.R;
import com.belvilor.quiz.TestSupport;
import com.belvilor.quiz.util.KeyValueUtil;
import com.belvilor.quiz.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Base64;

import picasa.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class QuizCategoryListActivityTest {

	/**
	 * The app's store of scores, start indexes and album flags, fetched after setUp has cleared
	 * its singleton.
	 */
	private KeyValueUtil mStore;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		mStore = KeyValueUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void playOpensTheCategoryListWithARowPerAlbum() throws Exception {
		// Setting 200 on the second album before the list opens makes its row show 200 and the
		// total 200, with the first album still at 0.
		mStore.setScore("6002", 200);
		QuizCategoryListActivity list = TestSupport.openCategoryList();
		assertEquals(TestSupport.USER_ID, list.getIntent().getStringExtra("EXTRA_USER_ID"));

		ListView listView = list.findViewById(R.id.list_view_category);
		assertEquals(4, listView.getAdapter().getCount());
		View first = TestSupport.row(list, 0);
		assertEquals("Test Cricket", text(first, R.id.text_view_quiz_category));
		assertEquals("0", text(first, R.id.text_score));
		// None of album 6001's three photos is answered yet, so three remain.
		assertEquals("3\nto go", text(first, R.id.text_questions_remaining));
		View second = TestSupport.row(list, 1);
		assertEquals("One Day Internationals", text(second, R.id.text_view_quiz_category));
		assertEquals("200", text(second, R.id.text_score));
		assertEquals("1\nto go", text(second, R.id.text_questions_remaining));
		assertEquals("200", text(list.getWindow().getDecorView(), R.id.text_total_score));
	}

	@Test
	public void tapOnACategoryOpensItsFirstQuestion() throws Exception {
		QuizCategoryListActivity list = TestSupport.openCategoryList();
		TestSupport.tap(list, 0);

		// The tap fetches album 6001's photos and starts the options screen with the first photo's
		// question, options, answer and hint as extras.
		Intent quiz = TestSupport.nextStarted();
		assertEquals(QuizOptionsActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals("Who scored 400 not out in a Test match?", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_QUESTION));
		assertEquals("Brian Lara", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_1));
		assertEquals("Matthew Hayden", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_2));
		assertEquals("Virender Sehwag", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_3));
		assertEquals("Don Bradman", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_4));
		assertEquals("Brian Lara", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_ANSWER));
		assertEquals("A West Indies left-hander", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_HINT));
		assertEquals("6001", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_CATEGORY_ID));
		assertEquals("Test Cricket", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_SET_NAME));
		// Only the end of the photo address is checked, since the host and port come from the feed
		// server.
		assertTrue(quiz.getStringExtra(QuizProperties.EXTRA_PHOTO_URL).endsWith("/photos/test.png"));
	}

	@Test
	public void failedFetchShowsTheNetworkError() throws Exception {
		QuizCategoryListActivity list = TestSupport.openCategoryList();
		String feed = System.getProperty("picasa.feed.url");
		// The list has already loaded, so only the fetch made by the tap meets the refusing
		// address.
		System.setProperty("picasa.feed.url", "http://127.0.0.1:1/data/feed/api/user/");
		try {
			TestSupport.tap(list, 0);
			// The message is the network-settings string followed by a newline.
			assertEquals(list.getString(R.string.error_network_settings) + "\n", TestSupport.awaitDialogMessage());
		} finally {
			System.setProperty("picasa.feed.url", feed);
		}
	}

	/**
	 * Marks album 6001 completed with score 300 and start index 4, then taps its row. The restart
	 * dialog must already be showing when the tap returns, before any fetch. Returns that dialog.
	 */
	private Dialog completedCategoryDialog(QuizCategoryListActivity list) throws Exception {
		mStore.flagAlbum(KeyValueUtil.FLAG_ALBUM_COMPLETED, "6001");
		mStore.setScore("6001", 300);
		mStore.storeStartIndex("6001", 4);
		TestSupport.tap(list, 0);
		assertEquals(list.getString(R.string.restart_quiz_set), TestSupport.dialogMessage());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void restartOfACompletedCategoryStartsItAgain() throws Exception {
		QuizCategoryListActivity list = TestSupport.openCategoryList();
		Dialog dialog = completedCategoryDialog(list);

		dialog.findViewById(R.id.button_restart).performClick();
		// Restart resets everything: score 0, start index 1, the new-album flag, and the cached
		// album no longer completed; then the first question opens.
		assertEquals(0, mStore.getScore("6001"));
		assertEquals(1, mStore.getStartIndex("6001"));
		assertEquals(KeyValueUtil.FLAG_NEW_ALBUM, mStore.getAlbumFlag("6001"));
		assertFalse(Utils.getQuizCategoryAlbums().get(0).isAlbumCompleted());
		Intent quiz = TestSupport.nextStarted();
		assertEquals("Who scored 400 not out in a Test match?", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_QUESTION));
	}

	@Test
	public void updateOfACompletedCategoryAsksTheFeedAgainPastTheCache() throws Exception {
		// A private feed folder holding a copy of the user's data file, so a question can be
		// appended without touching the shared stubs.
		Path folder = Files.createTempDirectory("feed");
		Path data = Files.createDirectories(folder.resolve("data")).resolve(TestSupport.USER_ID + ".txt");
		Files.copy(Paths.get("stubs/picasa/data").resolve(TestSupport.USER_ID + ".txt"), data);
		FeedServer feed = new FeedServer(0, folder);
		String base = System.getProperty("picasa.feed.url");
		System.setProperty("picasa.feed.url", feed.baseUrl());
		try {
			QuizCategoryListActivity list = TestSupport.openCategoryList();
			Dialog dialog = completedCategoryDialog(list);
			dialog.findViewById(R.id.button_update).performClick();
			// Update shows a new dialog, and requiring a different dialog object stops the old
			// restart dialog from satisfying the wait.
			TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog && TestSupport.dialogMessage() != null);
			assertEquals(list.getString(R.string.no_new_questions_available), TestSupport.dialogMessage());
			// With no new photo in the feed, nothing is started.
			assertNull(TestSupport.peekStarted());

			// The question is appended as one tab-separated photo line for album 6001 with its
			// record Base64-encoded, in the same line format as the copied data.
			String record = "Q:Who made 99.94 as his Test batting average?|O1:Don Bradman|O2:Jack Hobbs|O3:Wally Hammond|O4:Len Hutton|A:O1";
			Files.write(data, ("photo\t6001\ttest.png\t" + Base64.getEncoder().encodeToString(record.getBytes()) + "\n")
					.getBytes(), StandardOpenOption.APPEND);
			// The same dialog comes up again, and this time Update reaches the appended photo
			// instead of reporting nothing new.
			completedCategoryDialog(list).findViewById(R.id.button_update).performClick();
			Intent quiz = TestSupport.nextStarted();
			assertEquals("Who made 99.94 as his Test batting average?", quiz.getStringExtra(QuizProperties.EXTRA_QUIZ_QUESTION));
		} finally {
			System.setProperty("picasa.feed.url", base);
			// The private server is stopped so that its port is freed.
			feed.stop();
		}
	}
}
