package org.welsalor.gdbase.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import greendroid.widget.ActionBar;
import greendroid.widget.ActionBarItem;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.base.ActivityCommons;
import org.welsalor.base.activity.base.BaseActivity;
import org.welsalor.base.activity.base.OnSelectSegmentListener;
import org.welsalor.base.activity.base.TabActivityWrapper;

/**
 * Shell with a GreenDroid-style action bar on top and the content (the wrapper's content view or
 * setActionBarContentView) below it; bar taps reach the wrapper by item position. Main screens show
 * the home tab bar at their bottom and ask for the app password.
 */
public class BaseGDActivity extends BaseActivity implements ActionBar.OnActionBarListener,
		ActivityCommons.ActivityHandler {
	private ActionBar mActionBar;
	private LinearLayout mRoot;
	private FrameLayout mContentFrame;
	private View mTabBar;

	/** True for the screens the home tabs open. */
	public boolean isMainPoint() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureRoot();
	}

	/** The bar on top and a content frame below it, made before the wrapper's content goes in. */
	private void ensureRoot() {
		if (mRoot != null) {
			return;
		}
		mRoot = new LinearLayout(this);
		mRoot.setOrientation(LinearLayout.VERTICAL);
		mRoot.setBackgroundColor(Color.WHITE);
		mActionBar = new ActionBar(this);
		mActionBar.setOnActionBarListener(this);
		mActionBar.setTitle(getTitle());
		mActionBar.setHomeVisible(!isMainPoint());
		mRoot.addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContentFrame = new FrameLayout(this);
		mContentFrame.setId(R.id.content_frame);
		mRoot.addView(mContentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(mRoot);
	}

	@Override
	protected void installContentView(View content) {
		ensureRoot();
		setActionBarContentView(content);
	}

	public void setActionBarContentView(int layoutRes) {
		mContentFrame.removeAllViews();
		getLayoutInflater().inflate(layoutRes, mContentFrame);
	}

	public void setActionBarContentView(View view) {
		mContentFrame.removeAllViews();
		mContentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ActionBar getGDActionBar() {
		return mActionBar;
	}

	public ActionBarItem addActionBarItem(ActionBarItem.Type type) {
		return mActionBar.addItem(type);
	}

	public ActionBarItem addActionBarItem(ActionBarItem item) {
		return mActionBar.addItem(item);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (mActionBar != null) {
			mActionBar.setTitle(title);
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (position == ActionBar.HOME_ITEM) {
			onBackPressed();
		} else if (mWrapper != null) {
			mWrapper.onActionBarItemClicked(position);
		}
	}

	/** Segments in place of the title; a tap on another segment selects it and tells the listener. */
	@Override
	public void initSegment(String[] labels, int selected, final OnSelectSegmentListener listener) {
		final LinearLayout segments = new LinearLayout(this);
		segments.setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < labels.length; i++) {
			TextView seg = new TextView(this);
			seg.setText(labels[i]);
			seg.setGravity(Gravity.CENTER);
			seg.setPadding(24, 8, 24, 8);
			final int index = i;
			seg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!v.isSelected()) {
						selectSegment(segments, index);
						listener.onSelectSegement(index);
					}
				}
			});
			segments.addView(seg);
		}
		selectSegment(segments, selected);
		mActionBar.setTitleView(segments);
	}

	private static void selectSegment(LinearLayout segments, int index) {
		for (int i = 0; i < segments.getChildCount(); i++) {
			TextView seg = (TextView) segments.getChildAt(i);
			seg.setSelected(i == index);
			seg.setBackgroundColor(i == index ? Color.WHITE : Color.TRANSPARENT);
			seg.setTextColor(i == index ? 0xff3a6fb0 : Color.WHITE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isMainPoint()) {
			showTabBar();
			ActivityHelper.me().checkLogin(this);
		}
	}

	private void showTabBar() {
		if (mTabBar != null) {
			mRoot.removeView(mTabBar);
			mTabBar = null;
		}
		TabActivityWrapper host = TabActivityWrapper.getHost();
		if (host != null) {
			mTabBar = host.createTabBar(this);
			mRoot.addView(mTabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** Back on a main screen leaves the app as a whole (the tabs stay as they are). */
	@Override
	public void onBackPressed() {
		if (isMainPoint() && TabActivityWrapper.getHost() != null) {
			moveTaskToBack(true);
		} else {
			super.onBackPressed();
		}
	}
}
