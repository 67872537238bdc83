/*
 * Tests the letter-tile screen reached after a right option. The answer's letters are laid out as
 * tiles in up to five rows, and tapping them builds the answer. The screen types the space between
 * words itself, and Clear removes the last typed letter. A full right answer scores, advances the
 * album and hands the next question to the options screen. The options screen's helpers are
 * borrowed to get here, and the photo cache's index is set to reach an album's last photo. Tearing
 * the screen down during the pause after a right answer must start nothing.
 */
package com.belvilor.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class QuizTypingActivityTest {

	/**
	 * The tile rows in screen order; the typing helper searches them top to bottom.
	 */
	private static final int[] ROWS = { R.id.linear_layout_one_for_letters, R.id.linear_layout_two_for_letters,
			R.id.linear_layout_three_for_letters, R.id.linear_layout_four_for_letters,
			R.id.linear_layout_five_for_letters };

	private KeyValueUtil mStore;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		mStore = KeyValueUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Counts every tile in the row, shown or hidden.
	 */
	private static int tiles(QuizTypingActivity quiz, int row) {
		return ((LinearLayout) quiz.findViewById(ROWS[row])).getChildCount();
	}

	/** Taps the first shown tile of each letter. */
	private static void type(QuizTypingActivity quiz, String letters) {
		// Only visible tiles are candidates, and the first match in row order is tapped; the
		// assertion fails if no visible tile has the letter.
		for (char letter : letters.toCharArray()) {
			View tile = null;
			for (int row = 0; row < ROWS.length && tile == null; row++) {
				LinearLayout tiles = quiz.findViewById(ROWS[row]);
				for (int i = 0; i < tiles.getChildCount() && tile == null; i++) {
					View candidate = tiles.getChildAt(i);
					if (candidate.getVisibility() == View.VISIBLE
							&& ((TextView) candidate).getText().toString().equals(String.valueOf(letter))) {
						tile = candidate;
					}
				}
			}
			assertNotNull("no tile " + letter, tile);
			tile.performClick();
		}
	}

	private static String answer(QuizTypingActivity quiz) {
		return ((TextView) quiz.findViewById(R.id.text_view_answer)).getText().toString();
	}

	@Test
	public void typedAnswerScoresAndHandsTheNextQuestionToTheOptionsScreen() throws Exception {
		QuizOptionsActivity options = QuizOptionsActivityTest.openRevealed(TestSupport.openCategoryList(), 0);
		QuizOptionsActivityTest.option(options, "Brian Lara").performClick();
		QuizTypingActivity quiz = TestSupport.open(TestSupport.nextStarted());

		assertEquals("Where was the first Test match played?",
				((TextView) quiz.findViewById(R.id.text_question)).getText().toString());
		assertEquals("100", ((TextView) quiz.findViewById(R.id.text_score)).getText().toString());
		// "Melbourne" has nine letters, all on the first row, which leaves the second row empty.
		assertEquals(9, tiles(quiz, 0));
		assertEquals(0, tiles(quiz, 1));
		quiz.findViewById(R.id.button_hint).performClick();
		assertEquals("In Australia, in 1877", TestSupport.dialogMessage());

		type(quiz, "melbourne");
		TextView answer = quiz.findViewById(R.id.text_view_answer);
		assertEquals("melbourne", answer.getText().toString());
		// A right answer turns the text white and adds a right-hand drawable.
		assertEquals(quiz.getResources().getColor(R.color.white), answer.getCurrentTextColor());
		assertNotNull(answer.getCompoundDrawables()[2]);
		// The second right answer adds 100 more and moves the start index to 3.
		assertEquals(200, mStore.getScore("6001"));
		assertEquals(3, mStore.getStartIndex("6001"));

		Intent next = TestSupport.nextStarted();
		assertEquals(QuizOptionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("How many balls make an over in Test cricket today?",
				next.getStringExtra(QuizProperties.EXTRA_QUIZ_QUESTION));
		assertEquals("Six", next.getStringExtra(QuizProperties.EXTRA_QUIZ_ANSWER));
		// The options are compared as a set, since their order on the next screen is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("Four", "Five", "Six", "Eight")),
				new HashSet<>(Arrays.asList(next.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_1),
						next.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_2),
						next.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_3),
						next.getStringExtra(QuizProperties.EXTRA_QUIZ_OPTION_4))));
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void tilesTypeSpacesForThePlayerClearTakesBackALetterAndTheLastPhotoCompletes() throws Exception {
		QuizOptionsActivity options = QuizOptionsActivityTest.openRevealed(TestSupport.openCategoryList(), 3);
		QuizOptionsActivityTest.option(options, "A bail").performClick();
		QuizTypingActivity quiz = TestSupport.open(TestSupport.nextStarted());
		// Index 2 makes this the last photo of The Ashes album, so a right answer here completes
		// it.
		PhotosCache.getInstance().setCurrentIndex(2);

		assertEquals(9, tiles(quiz, 0));
		// Nine tiles on the first row and one on the second hold the ten letters of "shane warne".
		assertEquals(1, tiles(quiz, 1));

		type(quiz, "shane");
		// After the last letter of the first word, the screen types the space itself.
		assertEquals("shane ", answer(quiz));
		quiz.findViewById(R.id.text_view_clear).performClick();
		// Clear takes back the "e" together with the space that followed it.
		assertEquals("shan", answer(quiz));
		type(quiz, "e");
		assertEquals("shane ", answer(quiz));
		type(quiz, "warne");
		assertEquals("shane warne", answer(quiz));
		quiz.findViewById(R.id.text_view_clear).performClick();
		// Once the answer is complete, Clear changes nothing.
		assertEquals("shane warne", answer(quiz));
		// 100 from the right option plus 100 for the typed answer.
		assertEquals(200, mStore.getScore("6004"));

		assertEquals("Hurray!! You have completed The Ashes Quiz", TestSupport.awaitDialogMessage());
	}

	@Test
	public void leavingDuringThePauseAfterARightAnswerOpensNothingMore() throws Exception {
		QuizOptionsActivity options = QuizOptionsActivityTest.openRevealed(TestSupport.openCategoryList(), 0);
		QuizOptionsActivityTest.option(options, "Brian Lara").performClick();
		ActivityController<QuizTypingActivity> screen = Robolectric
				.buildActivity(QuizTypingActivity.class, TestSupport.nextStarted()).setup();
		type(screen.get(), "melbourne");
		screen.pause().stop().destroy();

		// Running the looper two seconds ahead covers the pause. Afterwards nothing is started,
		// and the cache index stays at 1 instead of moving on to the next photo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(TestSupport.peekStarted());
		assertEquals(1, PhotosCache.getInstance().getCurrentIndex());
	}
}
