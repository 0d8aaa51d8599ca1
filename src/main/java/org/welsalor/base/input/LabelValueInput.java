/*
 * Shows mValue as text in a value view beside the label; there is no editing here, so the value
 * changes only through setInputValue or the default.
 */
package org.welsalor.base.input;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A read-only row: label and a value text.
 */
public class LabelValueInput extends BaseInput {
	protected String mValue;
	protected String mDefaultValue;
	protected TextView mValueView;

	public LabelValueInput(Context context, int label) {
		super(context, label);
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mValueView = addValueText(row);
	}

	@Override
	protected void onUpdateView() {
		mValueView.setText(mValue);
	}

	@Override
	protected void onApplyDefaultValue() {
		// mDefaultValue stays null until setDefaultValue is called, and onUpdateView then shows an
		// empty text.
		mValue = mDefaultValue;
	}

	public void setDefaultValue(String value) {
		mDefaultValue = value;
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public void setInputValue(String value) {
		String old = mValue;
		mValue = value;
		notifyValueChanged(old, value);
	}
}
