/*
 * Hosts the main screen's tabs under the "HOME_TAB" group. Tabs are added in a fixed order: list,
 * week, calendar, state, tag and more, each optional one gated by Config booleans. On the app's
 * first start the stored selection for the group is set to index 1. After creation, a
 * "show_copy_menu" request in the bundle opens the copy menu for the schedule whose id is given.
 * The tab bar gets a white background with its divider shown.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.TabActivityWrapper;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class HomeActivityWrapper extends TabActivityWrapper {
	public HomeActivityWrapper( Activity activity ) {
		super(activity);
	}

	@Override
	public String getTabGroup( ) {
		return "HOME_TAB";
	}

	@Override
	protected int getTISelectedTextColor() {
		return getResources().getColor(R.color.blue_deep);
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		ActivityHelper.me().setCurrentModule(3);
		if ( Config.me().isAppFirstTimeStart() ) {
			// Index 1 is the second tab actually added, so with default settings it is the week
			// tab.
			Config.me().setSelectedTabIndex(getTabGroup(), 1);
		}
	}

	@Override
	protected void createAllTabs()  {
		super.createAllTabs();
		// Each optional tab's show setting defaults to true, so a fresh install shows list, week
		// and calendar, while state and tag depend on further flags; the order of these addTab
		// calls is the tab order.
		if (Config.me().getBoolean("setting_show_list_tab", true)) {
			addTab("TAG_LIST", R.string.normal_list, "\ue747",
					new Intent(getActivity(), ActivityHelper.me().getListViewActivityClass()));
		}
		if (Config.me().getBoolean("setting_show_week_tab", true)) {
			addTab("TAG_WEEK", R.string.time_list, "\ue68d",
					new Intent(getActivity(), ActivityHelper.me().getWeekViewActivityClass()));
		}
		if (Config.me().getBoolean("setting_show_calendar_tab", true)) {
			addTab("TAG_CALC", R.string.calendar, "\ue66c",
					new Intent(getActivity(), ActivityHelper.me().getScheduleCalendarActivityClass()));
		}
		// The state tab needs both its show setting and the "ds_tab_state_show" flag.
		if (Config.me().getBoolean("setting_show_state_tab", true) && Config.me().getBoolean("ds_tab_state_show")) {
			addTab("TAG_STATE", R.string.state, "\ue669",
					new Intent(getActivity(), ActivityHelper.me().getStateViewActivityClass()));
		}
		if (Config.me().getBoolean("setting_show_tag_tab", true)) {
			// Besides its show setting, the tag tab needs tagging enabled or at least one existing
			// tag item.
			if (Config.me().getBoolean("setting_enable_tag") || TagItemsDao.me().hasTagItems()) {
				addTab("TAG_TAG", R.string.tag, "\ue7a2",
						new Intent(getActivity(), ActivityHelper.me().getTagViewActivityClass()));
			}
		}
		// More is added with no condition, so the group always has at least this tab.
		addTab("TAG_MORE", R.string.more, "\ue679",
				new Intent(getActivity(), ActivityHelper.me().getScheduleMoreActivityClass()));
	}

	@Override
	protected boolean enableSlidingMenuForFirstTab() {
		// When the list tab is hidden but the week tab is shown, the week tab becomes first and
		// gets no sliding menu; in every other case the base class decides.
		if (!Config.me().getBoolean("setting_show_list_tab", true) && Config.me().getBoolean("setting_show_week_tab", true)) {
			return false;
		}
		return super.enableSlidingMenuForFirstTab();
	}

	@Override
	public void onPostCreate( Bundle savedInstanceState ) {
		super.onPostCreate(savedInstanceState);
		// Both the flag and "_id_" must be present; the schedule is loaded by that id and handed
		// to the copy-menu handler.
		if ( bundle( ).containsKey( "show_copy_menu" ) && bundle( ).getBoolean( "show_copy_menu" ) ) {
			if ( bundle( ).containsKey( "_id_" ) ) {
				long id = bundle().getLong("_id_");
				ScheduleInfo si = ScheduleDao.me().getById(id);
				DSWActivityHelper.me().handleMenuCopy(getActivity(), si, false);
			}
		}
		view(R.id.tabs_wrapper).bkColor(Color.WHITE);
		view(R.id.tabs_divider).visible();
	}

	@Override
	protected int getTITabHeight() {
		return 60;
	}

	@Override
	protected int getTITitleTextSize() {
		return 12;
	}

	@Override
	protected int getTIType() {
		return 6;
	}

	@Override
	public boolean enableSlidingMenu() {
		return true;
	}

}
