/*
 * A Button subclass that adds no behaviour, with constructors for inflating from layout XML and
 * for building in code.
 */
package com.pelvavik;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonEx extends Button {

	public ButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonEx(Context context) {
		super(context);
	}
}
