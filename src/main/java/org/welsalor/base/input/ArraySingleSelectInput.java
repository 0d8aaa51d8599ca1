/*
 * Lets the user pick one entry of a string array and keeps the chosen index as the value. Tapping
 * the row opens a single-choice dialog preselected at the current index, and a pick closes the
 * dialog and hands the index to changeValue.
 */
package org.welsalor.base.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of a string-array; the value is the chosen index. Tapping the row opens a
 * single-choice dialog.
 */
public class ArraySingleSelectInput extends IntValueInput {
	private final String[] mItems;
	private TextView mValueView;

	public ArraySingleSelectInput(Context context, int label, int arrayRes) {
		super(context, label);
		mItems = context.getResources().getStringArray(arrayRes);
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mValueView = addPickerRow(row);
	}

	@Override
	protected void onPick() {
		new AlertDialog.Builder(getContext()).setTitle(mLabel)
				.setSingleChoiceItems(mItems, mValue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						changeValue(which);
					}
				}).show();
	}

	@Override
	protected void onUpdateView() {
		// An index outside the array, such as -1 for no choice, shows as empty text instead of
		// throwing.
		mValueView.setText(mValue >= 0 && mValue < mItems.length ? mItems[mValue] : "");
	}
}
