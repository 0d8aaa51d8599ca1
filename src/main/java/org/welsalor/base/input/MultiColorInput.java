package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import org.welsalor.base.BaseConst;

/**
 * A row of colour swatches. The value is a palette index into BaseConst.COLOR_DEF when it lies in
 * [0, length), otherwise a raw colour.
 */
public class MultiColorInput extends IntValueInput {
	private LinearLayout mSwatches;

	public MultiColorInput(Context context, int label) {
		super(context, label);
	}

	/** The colours offered, in order. */
	protected int[] getColors() {
		return BaseConst.COLOR_DEF;
	}

	/** The value stored for the swatch at index. */
	protected int valueOf(int index) {
		return index;
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mSwatches = addScrollingStrip(row);
		int[] colors = getColors();
		for (int i = 0; i < colors.length; i++) {
			View swatch = new View(getContext());
			LayoutParams lp = new LayoutParams(dp(28), dp(28));
			lp.leftMargin = dp(6);
			final int value = valueOf(i);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeValue(value);
				}
			});
			mSwatches.addView(swatch, lp);
		}
	}

	@Override
	protected void onUpdateView() {
		int[] colors = getColors();
		for (int i = 0; i < colors.length; i++) {
			GradientDrawable d = new GradientDrawable();
			d.setColor(colors[i]);
			d.setCornerRadius(dp(4));
			d.setStroke(valueOf(i) == mValue ? dp(3) : 1, valueOf(i) == mValue ? Color.DKGRAY : Color.LTGRAY);
			mSwatches.getChildAt(i).setBackground(d);
		}
	}
}
