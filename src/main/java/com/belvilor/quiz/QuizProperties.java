package com.belvilor.quiz;

/**
 * This class contains static strings which
 * are used to communicate between activities
 * and other classes.
 * <p>Use defined strings to get data which was passed 
 * by other Activities/Classes</p>
 *
 */
public class QuizProperties {

	/**
	 * Use this as constant to get the Answer string of the Quiz
	 * from the intent extras
	 */
	public static final String EXTRA_QUIZ_ANSWER = "EXTRA_QUIZ_ANSWER";

	/**
	 * Quiz Hint from the intent extras
	 */
	public static final String EXTRA_QUIZ_HINT = "EXTRA_QUIZ_HINT";

	/**
	 * Use this as constant to get the Quiz categories album id
	 * from the intent extras
	 */
	public static final String EXTRA_QUIZ_CATEGORY_ID = "EXTRA_QUIZ_CATEGORY_ID";

	/**
	 * Use this as constant to get the Album id
	 * which will be used to fetch quizzes inside the album
	 */
	public static final String ALBUM_ID = "ALBUM_ID";

	/**
	 * Use this as constant to map the UserId to be used to fetch albums
	 */
	public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

	/**
	 * Use this as constant to obtain QuizQuestion
	 * from intent extras
	 */
	public static final String EXTRA_QUIZ_QUESTION = "EXTRA_QUIZ_QUESTION";

	/**
	 * Use this as constant to obtain QuizQuestion's photo url
	 * from intent extras
	 */
	public static final String EXTRA_PHOTO_URL = "EXTRA_PHOTO_URL";

	/**
	 * Constant to obtain QuizOption1 from Bundle
	 * or from intent extras
	 */
	public static final String EXTRA_QUIZ_OPTION_1 = "EXTRA_QUIZ_OPTION_1";

	/**
	 * Use this string as the constant to obtain QuizOption2
	 * from the intent extras
	 */
	public static final String EXTRA_QUIZ_OPTION_2 = "EXTRA_QUIZ_OPTION_2";

	/**
	 * Use this string as the constant to obtain QuizOption3
	 * from the intent extras
	 */
	public static final String EXTRA_QUIZ_OPTION_3 = "EXTRA_QUIZ_OPTION_3";

	/**
	 * Use this string as the constant to obtain QuizOption4
	 * from the intent extras
	 */
	public static final String EXTRA_QUIZ_OPTION_4 = "EXTRA_QUIZ_OPTION_4";

	/**
	 * use this constant to obtain start index 
	 * value from the intent extras
	 */
	public static final String EXTRA_START_INDEX = "EXTRA_START_INDEX";

	/**
	 * Use to obtain the current quiz set name from intent extras
	 */
	public static final String EXTRA_QUIZ_SET_NAME = "EXTRA_QUIZ_SET_NAME";

	/**
	 * Score needed to clear a level
	 */
	public static final int SCORE_LEVEL_CLEAR = 100;
}
