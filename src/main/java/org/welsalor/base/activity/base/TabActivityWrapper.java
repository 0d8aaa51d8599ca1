package org.welsalor.base.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.Config;
import org.welsalor.base.R;

/**
 * Tab host screen. The subclass adds its tabs in createAllTabs(); each tab opens its own screen,
 * and every main screen (isMainPoint) shows the same tab bar at its bottom, built by the live host.
 * The selected tab is kept per tab group in Config; the tab set is re-checked on every resume.
 */
public class TabActivityWrapper extends ActivityWrapper {
	private static TabActivityWrapper sHost;
	private List<Tab> mTabs = new ArrayList<Tab>();

	static class Tab {
		final String tag;
		final int titleRes;
		final String icon;
		final Intent content;

		Tab(String tag, int titleRes, String icon, Intent content) {
			this.tag = tag;
			this.titleRes = titleRes;
			this.icon = icon;
			this.content = content;
		}
	}

	public TabActivityWrapper(Activity activity) {
		super(activity);
	}

	/** The tab host that main screens take their tab bar from, or null. */
	public static TabActivityWrapper getHost() {
		return sHost;
	}

	public String getTabGroup() {
		return getClass().getName();
	}

	protected int getTISelectedTextColor() {
		return 0xff3a6fb0;
	}

	protected int getTITabHeight() {
		return 56;
	}

	protected int getTITitleTextSize() {
		return 12;
	}

	/** Indicator style; every style shows the title. */
	protected int getTIType() {
		return 0;
	}

	protected boolean enableSlidingMenuForFirstTab() {
		return enableSlidingMenu();
	}

	protected void createAllTabs() {
		mTabs = new ArrayList<Tab>();
	}

	protected void addTab(String tag, int titleRes, String iconGlyph, Intent content) {
		mTabs.add(new Tab(tag, titleRes, iconGlyph, content));
	}

	@Override
	public View createContentView() {
		Activity act = getActivity();
		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(new FrameLayout(act), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		View divider = new View(act);
		divider.setId(R.id.tabs_divider);
		divider.setBackgroundColor(Color.LTGRAY);
		divider.setVisibility(View.GONE);
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout tabs = new LinearLayout(act);
		tabs.setId(R.id.tabs_wrapper);
		root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(getTITabHeight())));
		return root;
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		sHost = this;
		createAllTabs();
		fillTabBar((LinearLayout) findViewById(R.id.tabs_wrapper), null);
		super.onPostCreate(savedInstanceState);
	}

	/** Re-checks the tab set, then opens the selected tab unless the host was opened for a task of its own. */
	@Override
	public void onResume() {
		super.onResume();
		sHost = this;
		updateTabs();
		if (!bundle().getBoolean("show_copy_menu") && !mTabs.isEmpty()) {
			selectTab(getSelectedIndex());
		}
	}

	@Override
	public void onDestroy() {
		if (sHost == this) {
			sHost = null;
		}
		super.onDestroy();
	}

	private int getSelectedIndex() {
		int index = Config.me().getSelectedTabIndex(getTabGroup(), 0);
		return index < 0 || index >= mTabs.size() ? 0 : index;
	}

	/** Rebuilds the tabs when settings or data changed which tabs are shown. */
	private void updateTabs() {
		List<Tab> old = mTabs;
		createAllTabs();
		if (!sameTags(old, mTabs)) {
			fillTabBar((LinearLayout) findViewById(R.id.tabs_wrapper), null);
		}
	}

	private static boolean sameTags(List<Tab> a, List<Tab> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			if (!a.get(i).tag.equals(b.get(i).tag)) {
				return false;
			}
		}
		return true;
	}

	/** Remembers the tab and brings its screen to the front. */
	public void selectTab(int index) {
		Config.me().setSelectedTabIndex(getTabGroup(), index);
		Intent intent = new Intent(mTabs.get(index).content);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
	}

	/** The tab bar for a main screen, with that screen's tab selected. */
	public View createTabBar(Activity mainScreen) {
		updateTabs();
		LinearLayout bar = new LinearLayout(mainScreen);
		fillTabBar(bar, mainScreen);
		return bar;
	}

	private void fillTabBar(LinearLayout bar, Activity mainScreen) {
		bar.removeAllViews();
		bar.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < mTabs.size(); i++) {
			Tab tab = mTabs.get(i);
			boolean selected = mainScreen == null ? i == getSelectedIndex()
					: tab.content.getComponent() != null && mainScreen.getClass().getName().equals(tab.content.getComponent().getClassName());
			int color = selected ? getTISelectedTextColor() : Color.GRAY;
			TextView indicator = new TextView(bar.getContext());
			indicator.setTag(tab.tag);
			indicator.setGravity(Gravity.CENTER);
			// The icon glyphs belong to an icon font this app does not bundle, so tabs show their titles.
			indicator.setText(getString(tab.titleRes));
			indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTITitleTextSize());
			indicator.setTextColor(color);
			final int index = i;
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			bar.addView(indicator, new LinearLayout.LayoutParams(0, dp(getTITabHeight()), 1));
		}
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}
}
