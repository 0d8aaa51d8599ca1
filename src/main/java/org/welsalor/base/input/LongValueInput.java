package org.welsalor.base.input;

import android.content.Context;

import org.welsalor.base.Config;

/**
 * An input whose value is a long (a time, a row id), -1 when unset, kept under the prefer key with
 * Config.getLong/putLong.
 */
public abstract class LongValueInput extends BaseInput {
	protected long mValue = -1;
	protected long mDefaultValue = -1;

	public LongValueInput(Context context, int label) {
		super(context, label);
	}

	/** A pick by the user: stored and reported when it differs from the current value. */
	protected void changeValue(long value) {
		if (value != mValue) {
			setInputValue(value);
		}
	}

	@Override
	protected void onApplyDefaultValue() {
		mValue = hasPreferValueKey() ? Config.me().getLong(mPreferValueKey, mDefaultValue) : mDefaultValue;
	}

	@Override
	protected void savePreferValue() {
		Config.me().putLong(mPreferValueKey, mValue);
	}

	public void setDefaultValue(long value) {
		mDefaultValue = value;
	}

	public long getValue() {
		return mValue;
	}

	public void setInputValue(long value) {
		long old = mValue;
		mValue = value;
		notifyValueChanged(old, value);
	}
}
