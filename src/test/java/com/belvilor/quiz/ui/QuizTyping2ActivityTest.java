/*
 * Tests the screen where the answer is typed into a text box. A wrong answer shows a toast. A
 * right one, matched loosely on case, spacing and punctuation, scores and opens the next question
 * on the options screen. The hint shows the answer with its letters dashed and a few kept, more
 * for longer answers, and the score bar's text is shrunk on an xhdpi screen. The screen is reached
 * by retargeting the intent that the category list builds for the options screen.
 */
package com.belvilor.quiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.cricketquiz.CricketQuizActivity;
import com.belvilor.quiz.QuizProperties;
import com.belvilor.quiz.R;
import com.belvilor.quiz.TestSupport;
import com.belvilor.quiz.util.KeyValueUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTyping2ActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static void check(QuizTyping2Activity quiz, String typed) {
		((EditText) quiz.findViewById(R.id.edit_text_answer_box)).setText(typed);
		quiz.findViewById(R.id.text_view_check).performClick();
	}

	@Test
	public void textBoxChecksTheAnswerScoresAndMovesOn() throws Exception {
		TestSupport.tap(TestSupport.openCategoryList(), 0);
		// The intent meant for the options screen is pointed at this screen, keeping the first
		// question's extras.
		Intent intent = TestSupport.nextStarted().setClass(RuntimeEnvironment.getApplication(), QuizTyping2Activity.class);
		QuizTyping2Activity quiz = TestSupport.open(intent);
		assertEquals("0", ((TextView) quiz.findViewById(R.id.text_score)).getText().toString());

		check(quiz, "Don Bradman");
		assertEquals("Wrong answer, try again!!", ShadowToast.getTextOfLatestToast());
		// Surrounding spaces, upper case, a hyphen in place of the space and trailing punctuation
		// still match "Brian Lara".
		check(quiz, "  brian-LARA.: ");
		EditText box = quiz.findViewById(R.id.edit_text_answer_box);
		assertNotNull(box.getCompoundDrawables()[2]);
		KeyValueUtil store = KeyValueUtil.getInstance(quiz);
		assertEquals(100, store.getScore("6001"));
		assertEquals(2, store.getStartIndex("6001"));

		Intent next = TestSupport.nextStarted();
		assertEquals(QuizOptionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Where was the first Test match played?", next.getStringExtra(QuizProperties.EXTRA_QUIZ_QUESTION));
		assertTrue(quiz.isFinishing());
	}

	/**
	 * Builds the screen with only an answer, a hint and a category, presses Hint and returns the
	 * dialog's text.
	 */
	private static String dashedHint(String answer) {
		Intent intent = new Intent().putExtra(QuizProperties.EXTRA_QUIZ_ANSWER, answer)
				.putExtra(QuizProperties.EXTRA_QUIZ_HINT, "hint").putExtra(QuizProperties.EXTRA_QUIZ_CATEGORY_ID, "6001");
		QuizTyping2Activity quiz = Robolectric.buildActivity(QuizTyping2Activity.class, intent).setup().get();
		quiz.findViewById(R.id.button_hint).performClick();
		return TestSupport.dialogMessage();
	}

	/**
	 * Checks that the hint has the answer's length, keeps every space, and that each non-dash
	 * character equals the answer's own at that place; returns how many letters were shown.
	 */
	private static int revealed(String answer, String hint) {
		assertEquals(answer.length(), hint.length());
		int letters = 0;
		for (int i = 0; i < hint.length(); i++) {
			if (answer.charAt(i) == ' ') {
				assertEquals(' ', hint.charAt(i));
			} else if (hint.charAt(i) != '-') {
				assertEquals(answer.charAt(i), hint.charAt(i));
				letters++;
			}
		}
		return letters;
	}

	@Test
	public void hintShowsTheAnswerDashedWithAFewLettersRevealedByLength() throws Exception {
		// The splash builds the categories whose icons the score bar shows.
		Robolectric.setupActivity(CricketQuizActivity.class);
		// A four-letter answer shows no letter, and five or nine letters show one. Longer answers
		// show up to two or three, and that count may vary, so only its range is checked.
		assertEquals("----", dashedHint("Four"));
		assertEquals(1, revealed("Fifty", dashedHint("Fifty")));
		assertEquals(1, revealed("Melbourne", dashedHint("Melbourne")));
		int two = revealed("Brian Lara", dashedHint("Brian Lara"));
		assertTrue(two >= 1 && two <= 2);
		int three = revealed("Sachin Tendulkar", dashedHint("Sachin Tendulkar"));
		assertTrue(three >= 1 && three <= 3);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void scoreBarTextIsNineTenthsOfItsSizeOnADenseScreen() throws Exception {
		Robolectric.setupActivity(CricketQuizActivity.class);
		Intent intent = new Intent().putExtra(QuizProperties.EXTRA_QUIZ_CATEGORY_ID, "6001");
		QuizTyping2Activity quiz = Robolectric.buildActivity(QuizTyping2Activity.class, intent).setup().get();

		// A TextView's default text size is taken as the layout's size, and the score text must be
		// nine tenths of it within half a pixel; 30 pixels, for example, would give 27.
		float layoutSize = new TextView(quiz).getTextSize();
		assertEquals(layoutSize * 0.9f, ((TextView) quiz.findViewById(R.id.text_score)).getTextSize(), 0.5f);
	}
}
