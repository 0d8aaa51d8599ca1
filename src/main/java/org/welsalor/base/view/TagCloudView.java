/*
 * Lays out tag chips as a flow. setTags replaces all children with rounded grey TextViews;
 * onMeasure walks them to find where lines wrap and the total size, and onLayout repeats the same
 * walk to place each chip. Both passes share the wrapping rule and mGap, so a change to one must
 * be mirrored in the other or chips land outside the measured area.
 */
package org.welsalor.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.welsalor.base.dao.TagInfo;

/**
 * The names of some tags as small chips, flowing left to right and wrapping into new lines.
 */
public class TagCloudView extends ViewGroup {
	private int mTagSize = 12;
	private final int mGap;

	public TagCloudView(Context context) {
		super(context);
		// Computed once from the density at construction; used both between chips on a line and
		// between lines.
		mGap = dp(4);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Text size of the chips in sp; applies to the next setTags. */
	public void setTagSize(int sp) {
		mTagSize = sp;
	}

	public void setTags(List<TagInfo> tags) {
		// Old chips go first, so a null list leaves the view empty.
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (TagInfo tag : tags) {
			TextView tv = new TextView(getContext());
			tv.setText(tag.name);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagSize);
			tv.setTextColor(Color.DKGRAY);
			tv.setSingleLine(true);
			tv.setPadding(dp(6), dp(1), dp(6), dp(1));
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(0xFFEEEEEE);
			bg.setCornerRadius(dp(8));
			tv.setBackground(bg);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width bound every chip stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each chip is measured with this view's own specs, so its width is capped by the
			// width offered to the cloud.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			// x > 0 keeps a chip wider than the line on a line of its own rather than leaving an
			// empty line before it. E.g. maxWidth 100, gap 4, chips 60 and 50: 64 + 50 > 100, so
			// the second wraps.
			if (x > 0 && x + cw > maxWidth) {
				height += lineHeight + mGap;
				x = 0;
				lineHeight = 0;
			}
			x += cw + mGap;
			// x carries a trailing gap, so the gap after a line's last chip is left out of the
			// width.
			width = Math.max(width, x - mGap);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last line is added here, since the loop adds a line's height only when the next one
		// starts.
		height += lineHeight;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the bounds actually given, which can differ from the measured width, so wrapping
		// may differ from onMeasure then.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			if (x > 0 && x + cw > maxWidth) {
				y += lineHeight + mGap;
				x = 0;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + cw, top + ch);
			x += cw + mGap;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
