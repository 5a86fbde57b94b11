/*
 * Applies a font from the app's assets to every instance. The one-argument constructor delegates
 * with null attributes, so both paths load it.
 */
package com.quateria.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the Proxima Nova Light font.
 */
public class ProximaTextView extends TextView {

	public ProximaTextView(Context context) {
		this(context, null);
	}

	public ProximaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The typeface is read from assets again for each view created.
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/proximanovalight.ttf"));
	}
}
