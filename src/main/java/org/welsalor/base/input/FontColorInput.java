package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;

/**
 * A font colour (a raw colour; -1 is white, the default). The swatches are drawn on the schedule's
 * background colour given by setFontBkColor.
 */
public class FontColorInput extends MultiColorInput {
	private static final int[] FONT_COLORS = new int[] {Color.WHITE, Color.BLACK, Color.DKGRAY, Color.RED,
			Color.YELLOW, Color.BLUE, Color.GREEN};

	public FontColorInput(Context context, int label) {
		super(context, label);
		mDefaultValue = Color.WHITE;
		mValue = Color.WHITE;
	}

	@Override
	protected int[] getColors() {
		return FONT_COLORS;
	}

	@Override
	protected int valueOf(int index) {
		return FONT_COLORS[index];
	}

	/** Shows the colours on the given background. */
	public void setFontBkColor(int color) {
		if (mRow != null) {
			mRow.setBackgroundColor(color);
		}
	}
}
