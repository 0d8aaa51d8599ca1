package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;

/**
 * A row of colour swatches. The value is a palette index into BaseConst.COLOR_DEF when it lies in
 * [0, length), otherwise a raw colour.
 */
public class MultiColorInput extends BaseInput {
	protected int mValue;
	protected int mDefaultValue;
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
		HorizontalScrollView scroll = new HorizontalScrollView(getContext());
		scroll.setHorizontalScrollBarEnabled(false);
		mSwatches = new LinearLayout(getContext());
		scroll.addView(mSwatches);
		row.addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		int[] colors = getColors();
		for (int i = 0; i < colors.length; i++) {
			View swatch = new View(getContext());
			LayoutParams lp = new LayoutParams(dp(28), dp(28));
			lp.leftMargin = dp(6);
			final int value = valueOf(i);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (value != mValue) {
						int old = mValue;
						mValue = value;
						notifyValueChanged(old, value);
					}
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

	@Override
	protected void onApplyDefaultValue() {
		mValue = hasPreferValueKey() ? Config.me().getInt(mPreferValueKey, mDefaultValue) : mDefaultValue;
	}

	@Override
	protected void savePreferValue() {
		Config.me().putInt(mPreferValueKey, mValue);
	}

	public void setDefaultValue(int value) {
		mDefaultValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public void setInputValue(int value) {
		int old = mValue;
		mValue = value;
		notifyValueChanged(old, value);
	}
}
