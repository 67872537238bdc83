/*
 * Tests Utils.frameQuestionFromBelvilorPicasa, which turns a Base64 description into a
 * QuizQuestion. The fields are pipe-separated Label:value pairs, and the A field names an option
 * whose text becomes the answer. Input it cannot read gives null.
 */
package com.belvilor.quiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvilor.quiz.QuizQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * Base64-encodes a plain record so that the tests can write their records in readable form.
	 */
	private static QuizQuestion frame(String record) {
		return Utils.frameQuestionFromBelvilorPicasa(Base64.getEncoder().encodeToString(record.getBytes()));
	}

	@Test
	public void questionIsFramedWithTheAnswerBeforeOrAfterTheOptionsAndItsLabelInAnyCase() {
		QuizQuestion after = frame("Q:Who?|O1:Lara|O2:Hayden|O3:Sehwag|O4:Bradman|A:O2|H:Opener");
		assertEquals("Who?", after.getQuestion());
		assertEquals(Arrays.asList("Lara", "Hayden", "Sehwag", "Bradman"), after.getOptions());
		assertEquals("Hayden", after.getAnswer());
		assertEquals("Opener", after.getHint());

		// A lower-case o3 still picks the third option even with the answer ahead of the options,
		// and a record with no H field gives a null hint.
		QuizQuestion before = frame("A:o3|Q:How many?|O1:Twenty|O2:Forty|O3:Fifty|O4:Sixty");
		assertEquals("Fifty", before.getAnswer());
		assertNull(before.getHint());
	}

	@Test
	public void badDescriptionGivesNoQuestion() {
		assertNull(Utils.frameQuestionFromBelvilorPicasa(null));
		// A string that is not Base64 gives null rather than throwing.
		assertNull(Utils.frameQuestionFromBelvilorPicasa("not*base64!"));
		// O5 names no option, so a question is still framed but its answer is null.
		assertNull(frame("Q:Who?|O1:Lara|A:O5").getAnswer());
	}
}
