/*
 * Lets each setText call choose inter-word justification. The mode is set before the text, so the
 * new layout is built with it.
 */
package com.quateria.app.justifytext;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can justify its text to both edges.
 */
public class TextViewEx extends TextView {

	public TextViewEx(Context context) {
		super(context);
	}

	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the text, justified (API 26+) when justify is true.
	 */
	public void setText(String text, boolean justify) {
		// The mode stays on the view, so a later plain setText keeps whatever this call chose.
		setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD
				: Layout.JUSTIFICATION_MODE_NONE);
		setText(text);
	}
}
