package com.syroro.pitpal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker of the notification dialogs' hour_picker and min_picker: the platform picker with a
 * range of 0 to 59, which serves both hours and minutes. getValue() gives the chosen number.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public static final int MIN_VALUE = 0;
	public static final int MAX_VALUE = 59;

	/**
	 * Used when inflated from a layout.
	 */
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRange();
	}

	private void setRange() {
		setMinValue(MIN_VALUE);
		setMaxValue(MAX_VALUE);
		setValue(MIN_VALUE);
	}
}
