// Stand-in for com.melnykov.fab.FloatingActionButton (floatingactionbutton 1.3.0): a round "add"
// button that hides while the attached list scrolls down and shows again when it scrolls up.
package com.melnykov.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
	private final Paint mPlusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mLastFirstVisible;

	public FloatingActionButton(Context context) {
		super(context);
		ShapeDrawable bg = new ShapeDrawable(new OvalShape());
		bg.getPaint().setColor(0xff2196f3);
		setBackground(bg);
		mPlusPaint.setColor(Color.WHITE);
		mPlusPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = getWidth() / 5f;
		canvas.drawLine(cx - r, cy, cx + r, cy, mPlusPaint);
		canvas.drawLine(cx, cy - r, cx, cy + r, mPlusPaint);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Hides the button while the list scrolls towards its end, shows it when scrolling back. */
	public void attachToListView(AbsListView list) {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > mLastFirstVisible) {
					hide();
				} else if (firstVisibleItem < mLastFirstVisible) {
					show();
				}
				mLastFirstVisible = firstVisibleItem;
			}
		});
	}
}
