package com.pelvavik;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text either wraps onto several lines or stays on one line.
 */
public class TextViewEx extends TextView {

	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewEx(Context context) {
		super(context);
	}

	public void setWrap(boolean wrap) {
		setSingleLine(!wrap);
	}
}
