package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * A white block of inputs with a thin line between visible rows.
 */
public class InputGroup extends LinearLayout {

	public InputGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		GradientDrawable line = new GradientDrawable();
		line.setColor(Color.rgb(0xe3, 0xe3, 0xe3));
		line.setSize(1, 1);
		setDividerDrawable(line);
		setShowDividers(SHOW_DIVIDER_MIDDLE);
	}
}
