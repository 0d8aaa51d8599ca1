/*
 * Holds a boolean shown by a check box, or by whatever button createButton returns, and keeps the
 * two in step both ways. A user toggle updates mValue, tells the single OnCheckChangedListener,
 * then goes through notifyValueChanged to store the value and tell the BaseInput listeners.
 * onUpdateView pushes mValue into the button, and the mUpdating flag keeps that push from being
 * reported as a user change.
 */
package org.welsalor.base.input;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import org.welsalor.base.Config;

/**
 * A label with a check box; tapping the row toggles it.
 */
public class CheckboxInput extends BaseInput {

	public interface OnCheckChangedListener {
		void onCheckChanged(boolean isChecked);
	}

	protected boolean mValue;
	protected boolean mDefaultValue;
	protected CompoundButton mButton;
	private OnCheckChangedListener mListener;
	private boolean mUpdating;

	public CheckboxInput(Context context, int label) {
		super(context, label);
	}

	protected CompoundButton createButton() {
		return new CheckBox(getContext());
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		if (mLabelView != null) {
			mLabelView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		mButton = createButton();
		row.addView(mButton);
		mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The mUpdating guard drops callbacks caused by onUpdateView, and the equality
				// check drops one that repeats the current state; since any change flips the
				// value, the old value is always !isChecked.
				if (!mUpdating && isChecked != mValue) {
					mValue = isChecked;
					if (mListener != null) {
						mListener.onCheckChanged(isChecked);
					}
					notifyValueChanged(!isChecked, isChecked);
				}
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mButton.toggle();
			}
		});
	}

	@Override
	protected void onUpdateView() {
		mUpdating = true;
		mButton.setChecked(mValue);
		mUpdating = false;
	}

	@Override
	protected void onApplyDefaultValue() {
		mValue = hasPreferValueKey() ? Config.me().getBoolean(mPreferValueKey, mDefaultValue) : mDefaultValue;
	}

	@Override
	protected void savePreferValue() {
		Config.me().putBoolean(mPreferValueKey, mValue);
	}

	@Override
	public void setDefaultValue(Object value) {
		// A non-Boolean argument throws ClassCastException, and null throws NullPointerException
		// on unboxing.
		setDefaultValue(((Boolean) value).booleanValue());
	}

	public void setDefaultValue(boolean value) {
		mDefaultValue = value;
	}

	public boolean getValue() {
		return mValue;
	}

	/**
	 * Notifies even when the value is unchanged; updateView then syncs the button without firing
	 * the change callback.
	 */
	public void setInputValue(boolean value) {
		boolean old = mValue;
		mValue = value;
		notifyValueChanged(old, value);
	}

	public void setListener(OnCheckChangedListener l) {
		mListener = l;
	}
}
