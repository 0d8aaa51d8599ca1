/*
 * Holds an int in [mMin, mMax] shown between a minus and a plus button. Each button adds its fixed
 * delta, clamps the sum to the range and hands it to changeValue, which ignores an unchanged
 * value. onUpdateView then redraws the number and disables the button at a bound. Both the value
 * and the default start at min.
 */
package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A whole number between min and max, changed in steps with "-" and "+" buttons; the unit text
 * follows the number.
 */
public class NumberInput extends IntValueInput {
	protected final int mMin;
	protected final int mStep;
	protected final int mMax;
	private final int mUnit;
	private TextView mValueView;
	private Button mMinusButton;
	private Button mPlusButton;

	public NumberInput(Context context, int min, int step, int max, int label, int unit) {
		super(context, label);
		mMin = min;
		mStep = step;
		mMax = max;
		mUnit = unit;
		mValue = min;
		mDefaultValue = min;
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		// Giving the label weight 1 pushes the buttons and the number to the row's right end.
		if (mLabelView != null) {
			mLabelView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		mMinusButton = newStepButton("-", -mStep);
		row.addView(mMinusButton, new LayoutParams(dp(44), dp(40)));
		mValueView = newText(15, Color.DKGRAY);
		mValueView.setGravity(Gravity.CENTER);
		mValueView.setMinWidth(dp(60));
		row.addView(mValueView);
		mPlusButton = newStepButton("+", mStep);
		row.addView(mPlusButton, new LayoutParams(dp(44), dp(40)));
	}

	private Button newStepButton(String text, final int delta) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setPadding(0, 0, 0, 0);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example with min 8, step 1, max 24: at 24 the plus gives min(24, 25) = 24, equal
				// to mValue, so nothing is reported.
				changeValue(Math.max(mMin, Math.min(mMax, mValue + delta)));
			}
		});
		return b;
	}

	@Override
	protected void onUpdateView() {
		mValueView.setText(formatValue(mValue));
		mMinusButton.setEnabled(mValue > mMin);
		mPlusButton.setEnabled(mValue < mMax);
	}

	protected String formatValue(int value) {
		// The unit string follows the number with no space between them; unit 0 means no unit
		// text.
		return mUnit != 0 ? value + getContext().getString(mUnit) : String.valueOf(value);
	}
}
