package org.welsalor.base.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welsalor.base.Config;

/**
 * One item of a string-array; the value is the chosen index. Tapping the row opens a
 * single-choice dialog.
 */
public class ArraySingleSelectInput extends BaseInput {
	private final String[] mItems;
	protected int mValue;
	protected int mDefaultValue;
	private TextView mValueView;

	public ArraySingleSelectInput(Context context, int label, int arrayRes) {
		super(context, label);
		mItems = context.getResources().getStringArray(arrayRes);
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mValueView = addValueText(row);
		addIntoMark(row);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
	}

	private void showSelectDialog() {
		new AlertDialog.Builder(getContext()).setTitle(mLabel)
				.setSingleChoiceItems(mItems, mValue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which != mValue) {
							int old = mValue;
							mValue = which;
							notifyValueChanged(old, which);
						}
					}
				}).show();
	}

	@Override
	protected void onUpdateView() {
		mValueView.setText(mValue >= 0 && mValue < mItems.length ? mItems[mValue] : "");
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

	public void setDefaultValue(int index) {
		mDefaultValue = index;
	}

	public int getValue() {
		return mValue;
	}

	public void setInputValue(int index) {
		int old = mValue;
		mValue = index;
		notifyValueChanged(old, index);
	}
}
