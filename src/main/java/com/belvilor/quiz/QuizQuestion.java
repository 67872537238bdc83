package com.belvilor.quiz;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a Quiz question
 * This object is constructed based on the Quiz entry
 * which comes from Picasa Web Albums
 */
public class QuizQuestion {

	private String mThumbUrl = null;

	private String mQuestion = null;

	private List<String> mOptions = null;

	private String mHint = null;

	/**
	 * -1 means no answer is set, and getAnswer returns null until an index of 0 or more is given.
	 */
	private int mAnswerIndex = -1;

	private Drawable mPicture = null;

	public QuizQuestion() {
		mOptions = new ArrayList<String>();
	}
	
	/**
	 * Add a string to the list,
	 * which holds the options for a
	 * quiz
	 * 
	 * @param opt String
	 */
	public void addToOptions(String opt) {
		mOptions.add(opt);
	}

	/**
	 * Obtain the list of options
	 * 
	 * @return list of options
	 */
	public List<String> getOptions() {
		// This returns the live list, not a copy, so caller changes show up here and in getAnswer.
		return mOptions;
	}

	/**
	 * Save Hint for this Quiz question
	 * as a string
	 * 
	 * @param text String
	 */
	public void setHint(String text) {
		mHint = text;
	}

	/**
	 * Obtain the hint for this
	 * Question/ Quiz
	 * 
	 * @return null or hint
	 */
	public String getHint() {
		return mHint;
	}

	/**
	 * Get the answer string of this question
	 * 
	 * @return answer string, or null if no answer index is set
	 */
	public String getAnswer() {
		// Only the lower bound is checked, so the index must point at an option that was already
		// added.
		if(mAnswerIndex > -1) {
			return mOptions.get(mAnswerIndex);
		}
		return null;
	}

	/**
	 * Set index of answer in the list
	 * 
	 * @param index answer index
	 */
	public void setAnswerIndex(int index) {
		mAnswerIndex = index;
	}

	/**
	 * Save this Quiz Question
	 * 
	 * @param question String representation of question
	 */
	public void setQuestion(String question) {
		mQuestion = question;
	} 

	/**
	 * Obtain the Question
	 * as a string
	 * 
	 * @return String
	 */
	public String getQuestion() {
		return mQuestion;
	}

	/**
	 * Save the thumb nails Image Url
	 * 
	 * @param url String
	 */
	public void setThumbUrl(String url) {
		mThumbUrl = url;
	}

	/**
	 * Obtain Image Url, if exists return null otherwise
	 * 
	 * @return String
	 */
	public String getThumbUrl() {
		return mThumbUrl;
	}

	/**
	 * Set drawable for this picture
	 * 
	 * @param d Drawable
	 */
	public void setPicture(Drawable d) {
		mPicture = d;
	}
	
	/**
	 * Obtain the drawable set for this question
	 * @return Drawable
	 */
	public Drawable getPicture() {
		return mPicture;
	}
	
}
