/*
 * Wraps one view and applies settings through chained calls that each return the builder. Every
 * size and margin call goes through params, which reuses the view's layout params when they
 * already suit the target parent and otherwise builds params of that parent's kind, carrying over
 * width, height and margins, so later calls keep what earlier ones set. Calls without a parent
 * argument depend on the view's present parent; before the view is added they fall back to plain
 * MarginLayoutParams, which the parent later added to may convert.
 */
package org.welsalor.base.viewbuilder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fluent settings on one view. Sizes, margins and paddings are in dp. The layout methods that
 * take a parent make layout params of that parent's kind; without one they use the view's
 * present parent.
 */
public class BaseViewBuilder {
	protected final View mView;

	public BaseViewBuilder(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}

	public TextView getTextView() {
		// The cast throws ClassCastException when the view is of another kind; getLinearLayout
		// behaves the same.
		return (TextView) mView;
	}

	public LinearLayout getLinearLayout() {
		return (LinearLayout) mView;
	}

	protected int dp(int value) {
		// Same rounding as Utils.dip2pix: 4 dp at density 1.5 gives 6.5, truncated to 6.
		return (int) (value * mView.getResources().getDisplayMetrics().density + 0.5f);
	}

	public BaseViewBuilder visibility(int visibility) {
		mView.setVisibility(visibility);
		return this;
	}

	public BaseViewBuilder visible() {
		return visibility(View.VISIBLE);
	}

	public BaseViewBuilder invisible() {
		return visibility(View.INVISIBLE);
	}

	public BaseViewBuilder gone() {
		return visibility(View.GONE);
	}

	public BaseViewBuilder bkColor(int color) {
		mView.setBackgroundColor(color);
		return this;
	}

	public BaseViewBuilder clickListener(View.OnClickListener listener) {
		mView.setOnClickListener(listener);
		return this;
	}

	public BaseViewBuilder addTo(ViewGroup parent) {
		parent.addView(mView);
		return this;
	}

	/** LinearLayout: children stacked vertically. */
	public BaseViewBuilder vertical() {
		// Only for a LinearLayout; any other view fails in the cast.
		getLinearLayout().setOrientation(LinearLayout.VERTICAL);
		return this;
	}

	private BaseViewBuilder gravity(int gravity) {
		// A Button counts as a TextView here; views of other kinds are left unchanged, without
		// error.
		if (mView instanceof LinearLayout) {
			((LinearLayout) mView).setGravity(gravity);
		} else if (mView instanceof TextView) {
			((TextView) mView).setGravity(gravity);
		}
		return this;
	}

	public BaseViewBuilder gravityCenter() {
		return gravity(Gravity.CENTER);
	}

	public BaseViewBuilder gravityCenterHorizontal() {
		return gravity(Gravity.CENTER_HORIZONTAL);
	}

	public BaseViewBuilder paddingTop(int dp) {
		// Only the top changes; the other three sides keep their present pixel values.
		mView.setPadding(mView.getPaddingLeft(), dp(dp), mView.getPaddingRight(), mView.getPaddingBottom());
		return this;
	}

	/** Layout params of the kind parent (or the present parent) takes, keeping size and margins. */
	private ViewGroup.MarginLayoutParams params(ViewGroup parent) {
		ViewGroup owner = parent;
		// An explicit parent wins; the present parent is used only when none is passed.
		if (owner == null && mView.getParent() instanceof ViewGroup) {
			owner = (ViewGroup) mView.getParent();
		}
		ViewGroup.LayoutParams old = mView.getLayoutParams();
		// Old params are reused only when they match the owner's kind; e.g. a view moved under a
		// LinearLayout with FrameLayout.LayoutParams gets new ones. With no owner, any
		// MarginLayoutParams pass.
		if (owner instanceof LinearLayout ? old instanceof LinearLayout.LayoutParams
				: owner instanceof FrameLayout ? old instanceof FrameLayout.LayoutParams
				: owner instanceof RelativeLayout ? old instanceof RelativeLayout.LayoutParams
				: old instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) old;
		}
		// A view without params starts at WRAP_CONTENT in both directions.
		int w = old != null ? old.width : ViewGroup.LayoutParams.WRAP_CONTENT;
		int h = old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.MarginLayoutParams p;
		if (owner instanceof LinearLayout) {
			p = new LinearLayout.LayoutParams(w, h);
		} else if (owner instanceof FrameLayout) {
			p = new FrameLayout.LayoutParams(w, h);
		} else if (owner instanceof RelativeLayout) {
			p = new RelativeLayout.LayoutParams(w, h);
		} else {
			p = new ViewGroup.MarginLayoutParams(w, h);
		}
		// Margins are copied so that a later width or height call does not drop margins set
		// earlier.
		if (old instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) old;
			p.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
		}
		return p;
	}

	private BaseViewBuilder apply(ViewGroup.LayoutParams p) {
		mView.setLayoutParams(p);
		return this;
	}

	public BaseViewBuilder wrapContent(ViewGroup parent) {
		ViewGroup.MarginLayoutParams p = params(parent);
		p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		return apply(p);
	}

	public BaseViewBuilder fullWidth() {
		return fullWidth(null);
	}

	public BaseViewBuilder fullWidth(ViewGroup parent) {
		ViewGroup.MarginLayoutParams p = params(parent);
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		return apply(p);
	}

	public BaseViewBuilder fullHeight(ViewGroup parent) {
		ViewGroup.MarginLayoutParams p = params(parent);
		p.height = ViewGroup.LayoutParams.MATCH_PARENT;
		return apply(p);
	}

	/** Takes the width left over in its LinearLayout parent. */
	public BaseViewBuilder remainWidth() {
		ViewGroup.MarginLayoutParams p = params(null);
		// Width 0 with weight 1 lets a LinearLayout give this view the space left after its other
		// children are measured.
		p.width = 0;
		if (p instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) p).weight = 1;
		}
		return apply(p);
	}

	public BaseViewBuilder width(int dp) {
		ViewGroup.MarginLayoutParams p = params(null);
		// Stored in pixels, e.g. 40 dp at density 3 becomes 120 px.
		p.width = dp(dp);
		return apply(p);
	}

	public BaseViewBuilder marginTop(int dp) {
		ViewGroup.MarginLayoutParams p = params(null);
		p.topMargin = dp(dp);
		return apply(p);
	}

	public BaseViewBuilder marginBottom(int dp) {
		ViewGroup.MarginLayoutParams p = params(null);
		p.bottomMargin = dp(dp);
		return apply(p);
	}

	public BaseViewBuilder marginVertical(int dp) {
		ViewGroup.MarginLayoutParams p = params(null);
		p.topMargin = dp(dp);
		// Both margins get the same pixel value; left and right margins stay as they were.
		p.bottomMargin = dp(dp);
		return apply(p);
	}
}
