package org.welsalor.base.input;

import android.content.Context;

import org.welsalor.base.Config;

/**
 * An input whose value is an int (an index, a number, a colour), kept under the prefer key with
 * Config.getInt/putInt.
 */
public abstract class IntValueInput extends BaseInput {
	protected int mValue;
	protected int mDefaultValue;

	public IntValueInput(Context context, int label) {
		super(context, label);
	}

	/** A pick by the user: stored and reported when it differs from the current value. */
	protected void changeValue(int value) {
		if (value != mValue) {
			setInputValue(value);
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

	@Override
	public void setDefaultValue(Object value) {
		setDefaultValue(((Integer) value).intValue());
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
