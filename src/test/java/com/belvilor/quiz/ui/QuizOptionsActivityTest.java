/*
 * Tests the multiple-choice screen opened from the category list. Its options appear only after a
 * timed reveal. A right option scores 100, moves the album's start index on and hands the next
 * question to the typing screen; a wrong one shows the wrong-answer dialog; and a right answer on
 * the last photo completes the album. The static helpers here are reused by the typing screen's
 * tests. The photo cache's current index is set directly to jump to an album's last photo, and
 * leaving during the pause after a right answer must start nothing.
 */
package com.belvilor.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.quiz.QuizProperties;
import com.belvilor.quiz.R;
import com.belvilor.quiz.TestSupport;
import com.belvilor.quiz.util.KeyValueUtil;
import com.belvilor.quiz.util.PhotosCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuizOptionsActivityTest {

	/**
	 * The four option buttons, searched in this order when a test picks one by its text.
	 */
	private static final int[] OPTIONS = { R.id.option_1, R.id.option_2, R.id.option_3, R.id.option_4 };

	private KeyValueUtil mStore;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		mStore = KeyValueUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Opens the category's next question from the list and waits for its options. */
	static QuizOptionsActivity openRevealed(Activity list, int position) throws Exception {
		TestSupport.tap(list, position);
		return waitRevealed(TestSupport.open(TestSupport.nextStarted()));
	}

	/**
	 * The reveal runs on a timer, so the test waits until the fourth option is both visible and
	 * clickable, which it takes as the sign that the reveal is done.
	 */
	static QuizOptionsActivity waitRevealed(QuizOptionsActivity quiz) throws Exception {
		TestSupport.waitUntil(() -> quiz.findViewById(R.id.option_4).getVisibility() == View.VISIBLE
				&& quiz.findViewById(R.id.option_4).hasOnClickListeners());
		return quiz;
	}

	/**
	 * Options are found by their text rather than by a fixed button; this fails if no button shows
	 * the text.
	 */
	static Button option(QuizOptionsActivity quiz, String text) {
		for (int id : OPTIONS) {
			Button button = quiz.findViewById(id);
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no option " + text);
	}

	@Test
	public void rightOptionScoresThenHandsTheNextQuestionToTheTypingScreen() throws Exception {
		QuizOptionsActivity quiz = openRevealed(TestSupport.openCategoryList(), 0);
		assertEquals("Who scored 400 not out in a Test match?",
				((TextView) quiz.findViewById(R.id.text_question)).getText().toString());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.button_hint).getVisibility());
		assertEquals("0", ((TextView) quiz.findViewById(R.id.text_score)).getText().toString());

		Button right = option(quiz, "Brian Lara");
		right.performClick();
		// Index 2 of the compound drawables is the right-hand one, which a right answer sets.
		assertNotNull(right.getCompoundDrawables()[2]);
		// One right answer scores 100 and moves the start index from 1 to 2.
		assertEquals(100, mStore.getScore("6001"));
		assertEquals(2, mStore.getStartIndex("6001"));

		Intent next = TestSupport.nextStarted();
		assertEquals(QuizTypingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Where was the first Test match played?", next.getStringExtra(QuizProperties.EXTRA_QUIZ_QUESTION));
		assertEquals("Melbourne", next.getStringExtra(QuizProperties.EXTRA_QUIZ_ANSWER));
		assertEquals("Test Cricket", next.getStringExtra(QuizProperties.EXTRA_QUIZ_SET_NAME));
		TestSupport.waitUntil(quiz::isFinishing);
	}

	@Test
	public void wrongOptionShowsWrongAnswerAndItsDismissalClosesTheScreen() throws Exception {
		QuizOptionsActivity quiz = openRevealed(TestSupport.openCategoryList(), 0);
		option(quiz, "Don Bradman").performClick();

		assertEquals(quiz.getString(R.string.wrong_answer), TestSupport.dialogMessage());
		// A wrong answer leaves the score at 0.
		assertEquals(0, mStore.getScore("6001"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_update).performClick();
		TestSupport.waitUntil(quiz::isFinishing);
	}

	@Test
	public void hintButtonShowsTheHint() throws Exception {
		QuizOptionsActivity quiz = openRevealed(TestSupport.openCategoryList(), 0);
		quiz.findViewById(R.id.button_hint).performClick();

		assertEquals("A West Indies left-hander", TestSupport.dialogMessage());
	}

	@Test
	public void rightOptionOnTheLastPhotoCompletesTheAlbum() throws Exception {
		QuizCategoryListActivity list = TestSupport.openCategoryList();
		TestSupport.tap(list, 0);
		Intent first = TestSupport.nextStarted();
		// Setting the cache index to 2 before the screen opens makes this answer count for the
		// third and last photo of album 6001.
		PhotosCache.getInstance().setCurrentIndex(2);
		QuizOptionsActivity quiz = waitRevealed(TestSupport.open(first));
		option(quiz, "Brian Lara").performClick();

		assertEquals("Hurray!! You have completed Test Cricket Quiz", TestSupport.awaitDialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_update).performClick();
		assertEquals(KeyValueUtil.FLAG_ALBUM_COMPLETED, mStore.getAlbumFlag("6001"));
		assertTrue(quiz.isFinishing());

		View completedRow = TestSupport.row(list, 0);
		TextView remaining = completedRow.findViewById(R.id.text_questions_remaining);
		// A completed album's row shows no count, only a background on the remaining-questions
		// view.
		assertEquals("", remaining.getText().toString());
		assertNotNull(remaining.getBackground());

		// Restarted, the album's row is drawn again in the same view, as the list recycles it.
		TestSupport.tap(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_restart).performClick();
		ListView listView = list.findViewById(R.id.list_view_category);
		// Passing the completed row as the view to recycle checks that the adapter undoes the
		// completed look: the text returns to "3 to go" and the size to wrap content.
		listView.getAdapter().getView(0, completedRow, listView);
		assertEquals("3\nto go", remaining.getText().toString());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, remaining.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, remaining.getLayoutParams().height);
	}

	@Test
	public void leavingDuringThePauseAfterARightAnswerOpensNothingMore() throws Exception {
		TestSupport.tap(TestSupport.openCategoryList(), 0);
		ActivityController<QuizOptionsActivity> screen = Robolectric
				.buildActivity(QuizOptionsActivity.class, TestSupport.nextStarted()).setup();
		option(waitRevealed(screen.get()), "Brian Lara").performClick();
		// The screen is torn down during the pause that follows a right answer.
		screen.pause().stop().destroy();

		// Two seconds of real time pass before the looper runs what was posted. No screen may
		// start, and the cache index must stay 0.
		Thread.sleep(2000);
		ShadowLooper.idleMainLooper();
		assertNull(TestSupport.peekStarted());
		assertEquals(0, PhotosCache.getInstance().getCurrentIndex());
	}
}
