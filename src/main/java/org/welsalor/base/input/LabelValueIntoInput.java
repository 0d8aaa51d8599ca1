package org.welsalor.base.input;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A label and value row with a ">" mark; tapping it runs the given click listener.
 */
public class LabelValueIntoInput extends LabelValueInput {
	private final View.OnClickListener mClickListener;

	public LabelValueIntoInput(Context context, int label, View.OnClickListener l) {
		super(context, label);
		mClickListener = l;
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		super.onCreateView(row);
		addIntoMark(row);
		row.setOnClickListener(mClickListener);
	}
}
