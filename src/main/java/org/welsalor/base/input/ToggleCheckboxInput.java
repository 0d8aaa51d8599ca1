/*
 * Swaps CheckboxInput's button for a Switch through createButton and can put an icon text in front
 * of the row's content.
 */
package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings switch: like CheckboxInput, drawn as a switch, with an optional icon glyph before the
 * label.
 */
public class ToggleCheckboxInput extends CheckboxInput {
	private final String mIcon;

	public ToggleCheckboxInput(Context context, int label) {
		this(context, label, null);
	}

	public ToggleCheckboxInput(Context context, int label, String icon) {
		super(context, label);
		mIcon = icon;
	}

	@Override
	protected CompoundButton createButton() {
		return new Switch(getContext());
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		// The icon goes in at index 0, ahead of any views already in the row, before super adds
		// its own; with a null icon the row gets no extra view.
		if (mIcon != null) {
			TextView icon = newText(18, Color.GRAY);
			icon.setText(mIcon);
			icon.setPadding(0, 0, dp(10), 0);
			row.addView(icon, 0);
		}
		super.onCreateView(row);
	}
}
