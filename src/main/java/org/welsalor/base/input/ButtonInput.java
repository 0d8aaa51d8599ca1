/*
 * Shows a plain tappable row that holds no value, so showing and defaulting do nothing and the
 * caller's click listener handles the whole row.
 */
package org.welsalor.base.input;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tappable row: label, optional ">" mark and a tips line (see BaseInput.showTips/updateTips).
 */
public class ButtonInput extends BaseInput {
	private final boolean mShowInto;
	private final View.OnClickListener mClickListener;

	public ButtonInput(Context context, int label, boolean showInto, View.OnClickListener l) {
		super(context, label);
		mShowInto = showInto;
		mClickListener = l;
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		if (mLabelView != null) {
			// With weight 1 the label takes the free width, so the ">" mark sits at the right
			// edge.
			mLabelView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		if (mShowInto) {
			addIntoMark(row);
		}
		row.setOnClickListener(mClickListener);
	}

	@Override
	protected void onUpdateView() {
	}

	@Override
	protected void onApplyDefaultValue() {
	}
}
