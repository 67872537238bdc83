/*
 * A Button whose constructor applies the typeface that Utils loads from the "typeface.ttf" font
 * file.
 */
package com.belvilor.quiz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.belvilor.quiz.util.Utils;

public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attributes) {
		super(context, attributes);

		this.setTypeface(Utils.getTypeFace(context, "typeface.ttf"));
	}

}
