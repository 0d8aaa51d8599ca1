package org.welsalor.base.input;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A "more options" row: the inputs added to it stay hidden until the row is tapped; then they show,
 * the row goes away and the listeners hear the change (value true).
 */
public class MoreOptionsInput extends BaseInput {
	private final List<BaseInput> mOptionalInputs = new ArrayList<BaseInput>();
	private boolean mOpened;

	public MoreOptionsInput(Context context) {
		super(context, 0);
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mLabelView = newText(15, Color.rgb(0x33, 0x99, 0xcc));
		row.addView(mLabelView);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open();
			}
		});
	}

	private void open() {
		mOpened = true;
		for (BaseInput input : mOptionalInputs) {
			input.show();
		}
		hide();
		notifyValueChanged(false, true);
	}

	public void addOptionalInput(BaseInput input) {
		mOptionalInputs.add(input);
		if (!mOpened) {
			input.hide();
		}
	}

	public void setText(int text) {
		setLabel(text);
	}

	@Override
	protected void onUpdateView() {
		if (mLabel != 0) {
			mLabelView.setText(mLabel);
		}
	}

	@Override
	protected void onApplyDefaultValue() {
	}
}
