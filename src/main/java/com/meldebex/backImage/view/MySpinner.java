/*
 * Adds nothing to Spinner; the context-and-attributes constructor is the one layout inflation
 * calls.
 */
package com.meldebex.backImage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The picture type spinner of the car screen.
 */
public class MySpinner extends Spinner {

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
