package com.belvilor.quiz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvilor.quiz.util.Utils;

/**
 * Reduces the number of lines of code written on every general truetype Typeface
 * for a TextView widget
 *
 */
public class CustomTextView extends TextView{

	/**
	 * This is the only constructor, so the view is built by layout inflation, which gives it the
	 * typeface.ttf font.
	 */
	public CustomTextView(Context context, AttributeSet attributes) {
		super(context,attributes);

		this.setTypeface(Utils.getTypeFace(context, "typeface.ttf"));
	}
}
