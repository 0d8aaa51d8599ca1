// Stand-in for GreenDroid's greendroid.widget.ActionBar (fork): a title bar with a home/back
// button, a title (or a custom title view) and a row of items; a tap reports the item's position.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends LinearLayout {
	/** Position reported for the home (back) button. */
	public static final int HOME_ITEM = -1;

	public interface OnActionBarListener {
		void onActionBarItemClicked(int position);
	}

	private final TextView mHome;
	private final FrameLayout mTitleFrame;
	private final TextView mTitle;
	private final LinearLayout mItemsLayout;
	private final List<ActionBarItem> mItems = new ArrayList<ActionBarItem>();
	private OnActionBarListener mListener;

	/**
	 * Builds its views in code with a fixed background color and a 48dp height, whereas
	 * GreenDroid's ActionBar takes its look from theme attributes and XML layouts.
	 */
	public ActionBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xff3a6fb0);
		int h = dp(48);
		mHome = new TextView(context);
		// The home button is a text glyph here, not GreenDroid's image button with a drawable.
		mHome.setText("\u2039");
		mHome.setTextSize(26);
		mHome.setTextColor(Color.WHITE);
		mHome.setGravity(Gravity.CENTER);
		mHome.setVisibility(GONE);
		mHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onActionBarItemClicked(HOME_ITEM);
				}
			}
		});
		addView(mHome, new LayoutParams(h, h));
		mTitleFrame = new FrameLayout(context);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setSingleLine();
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setPadding(dp(12), 0, 0, 0);
		mTitleFrame.addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		addView(mTitleFrame, new LayoutParams(0, h, 1));
		mItemsLayout = new LinearLayout(context);
		addView(mItemsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnActionBarListener(OnActionBarListener l) {
		mListener = l;
	}

	public void setHomeVisible(boolean visible) {
		mHome.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/** Shows a view in place of the title text. */
	public void setTitleView(View view) {
		mTitleFrame.removeAllViews();
		mTitleFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
	}

	public ActionBarItem newActionBarItem(Class<? extends ActionBarItem> klass) {
		try {
			ActionBarItem item = klass.newInstance();
			item.setActionBar(this);
			return item;
		} catch (Exception e) {
			throw new IllegalArgumentException("The given klass must have a default constructor", e);
		}
	}

	public ActionBarItem addItem(ActionBarItem.Type type) {
		return addItem(ActionBarItem.createWithType(this, type));
	}

	/** Appends the item; its position in the list is what a tap reports. */
	public ActionBarItem addItem(final ActionBarItem item) {
		item.setActionBar(this);
		mItems.add(item);
		View v = item.getItemView();
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null) {
					mListener.onActionBarItemClicked(mItems.indexOf(item));
				}
			}
		});
		int h = dp(48);
		mItemsLayout.addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h));
		v.setMinimumWidth(h);
		return item;
	}

	public ActionBarItem getItem(int position) {
		return position < 0 || position >= mItems.size() ? null : mItems.get(position);
	}

	public int getItemCount() {
		return mItems.size();
	}

	/** Removes the item at position; out of range does nothing. */
	public void removeItem(int position) {
		if (position < 0 || position >= mItems.size()) {
			return;
		}
		mItemsLayout.removeView(mItems.remove(position).getItemView());
	}
}
