/*
 * Action bar item shown as a white centred label whose text follows its content description.
 */
package org.welsalor.gdbase.other;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import greendroid.widget.ActionBarItem;

/**
 * A bar item drawn as text: its content description is its label.
 */
public class GDTextActionBarItem extends ActionBarItem {
	private TextView mText;

	@Override
	protected View createItemView() {
		mText = new TextView(mContext);
		mText.setTextColor(Color.WHITE);
		mText.setTextSize(16);
		mText.setGravity(Gravity.CENTER);
		mText.setPadding(24, 0, 24, 0);
		mText.setText(getContentDescription());
		return mText;
	}

	@Override
	protected void onContentDescriptionChanged() {
		// The label exists only after createItemView runs; before that, the new description is
		// read when the view is built.
		if (mText != null) {
			mText.setText(getContentDescription());
		}
	}
}
