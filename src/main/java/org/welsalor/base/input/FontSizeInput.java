package org.welsalor.base.input;

import android.content.Context;

/**
 * A text size in sp, 8 to 24, shown with its unit.
 */
public class FontSizeInput extends NumberInput {

	public FontSizeInput(Context context, int label) {
		super(context, 8, 1, 24, label, 0);
	}

	@Override
	protected String formatValue(int value) {
		return value + "sp";
	}
}
