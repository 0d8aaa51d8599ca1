/*
 * Supplies the DS module's concrete settings to the DSWActivityHelper base: the screen class for
 * each feature, ad keys, a module tag and feature switches. Shared code looks screens up through
 * these getters instead of naming activity classes directly, so retargeting a feature means
 * changing one return value here. The singleton returned by me() is created and wired with bridges
 * in AHBorner.born, which Borner.bornAll calls first; until then me() returns null.
 */
package org.welsalor.ds.core;

import android.app.Activity;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.ds.activity.CountBarChartActivity;
import org.welsalor.ds.activity.DSAlarmEditActivity;
import org.welsalor.ds.activity.DayViewActivity;
import org.welsalor.ds.activity.ExcludeHourSettingsActivity;
import org.welsalor.ds.activity.ExportScheduleActivity;
import org.welsalor.ds.activity.FinishPieChartActivity;
import org.welsalor.ds.activity.HomeActivity;
import org.welsalor.ds.activity.ListViewActivity;
import org.welsalor.ds.activity.MoreActivity;
import org.welsalor.ds.activity.ScheduleCalendarActivity;
import org.welsalor.ds.activity.ScheduleDetailsActivity;
import org.welsalor.ds.activity.ScheduleEditActivity;
import org.welsalor.ds.activity.ScheduleResetPasswordActivity;
import org.welsalor.ds.activity.ScheduleSettingsActivity;
import org.welsalor.ds.activity.SearchViewActivity;
import org.welsalor.ds.activity.StateViewActivity;
import org.welsalor.ds.activity.TagViewActivity;
import org.welsalor.ds.activity.WeekViewActivity;
import org.welsalor.ds.activity.WidgetSettingsActivity;
import org.welsalor.dsw.activity.DSConfigActivityWrapper;
import org.welsalor.dsw.activity.WidgetItemRequestDispatchActivity;
import org.welsalor.dsw.core.DSWActivityHelper;

public class DSActivityHelper extends DSWActivityHelper {
    /**
     * Assigned by AHBorner.born in the code shown; since it is protected, subclasses and
     * same-package code can also write it.
     */
    protected static DSActivityHelper instance;
    public static DSActivityHelper me() {
        return instance;
    }

    @Override
    public String getGdtAppKey() {
        return "YOUR_GDT_APP_KEY";
    }

    @Override
    public String getGdtBannerKey() {
        return "YOUR_GDT_BANNER_KEY";
    }

    @Override
    public String getGdtFullScreenKey() {
        return "YOUR_GDT_FULL_SCREEN_KEY";
    }

    @Override
    public String getGdtRewardVideoKey() {
        return "YOUR_GDT_REWARD_VIDEO_KEY";
    }

    @Override
    public String getAdmobBannerAdUnit() {
        return "YOUR_ADMOB_BANNER_AD_UNIT";
    }

    @Override
    public String getAdmobFullScreenAdUnit() {
        return "YOUR_ADMOB_FULL_SCREEN_AD_UNIT";
    }

    @Override
    public String getModuleTag() {
        return "DS";
    }

    /**
     * Both the day-schedule edit lookup and the general edit lookup below resolve to
     * ScheduleEditActivity, so the two entry points open the same screen.
     */
    @Override
    public Class getDayScheduleEditActivityClass() {
        return ScheduleEditActivity.class;
    }

    @Override
    public Class getSettingActivityClass() {
        return ScheduleSettingsActivity.class;
    }

    /**
     * The home lookup and the day-schedule home lookup both return HomeActivity.
     */
    @Override
    public Class getHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public Class getCountBarChartActivityClass() {
        return CountBarChartActivity.class;
    }

    @Override
    public Class getFinishPieChartActivityClass() {
        return FinishPieChartActivity.class;
    }

    @Override
    public Class getEditActivityClass() {
        return ScheduleEditActivity.class;
    }

    @Override
    public Class getDayScheduleHomeActivityClass() {
        return HomeActivity.class;
    }

    @Override
    public Class getHideHoursSettingActivityClass() {
        return ExcludeHourSettingsActivity.class;
    }

    @Override
    public Class getResetPasswordActivityClass() {
        return ScheduleResetPasswordActivity.class;
    }

    @Override
    public Class getWeekViewActivityClass() {
        return WeekViewActivity.class;
    }

    @Override
    public Class getListViewActivityClass() {
        return ListViewActivity.class;
    }

    @Override
    public Class getStateViewActivityClass() {
        return StateViewActivity.class;
    }

    @Override
    public Class getDayViewActivityClass() {
        return DayViewActivity.class;
    }

    @Override
    public Class getAllDataActivityClass() {
        return null;
    }

    @Override
    public Class getTagViewActivityClass() {
        return TagViewActivity.class;
    }

    @Override
    public Class getWidgetSettingsActivityClass() {
        return WidgetSettingsActivity.class;
    }

    @Override
    public Class getScheduleCalendarActivityClass() {
        return ScheduleCalendarActivity.class;
    }

    @Override
    public Class getScheduleMoreActivityClass() {
        return MoreActivity.class;
    }

    @Override
    public Class getSearchViewActivityClass() {
        return SearchViewActivity.class;
    }

    @Override
    public Class getExportScheduleActivityClass() {
        return ExportScheduleActivity.class;
    }

    @Override
    public Class getScheduleDetailsActivityClass() {
        return ScheduleDetailsActivity.class;
    }

    @Override
    public Class getAlarmEditActivityClass() {
        return DSAlarmEditActivity.class;
    }

    /**
     * Widget item requests are routed through WidgetItemRequestDispatchActivity from the dsw
     * package rather than through a DS activity.
     */
    @Override
    public Class getWidgetActionDispatchActivityClass() {
        return WidgetItemRequestDispatchActivity.class;
    }

    /**
     * Builds a new DSConfigActivityWrapper bound to the given activity on every call; that wrapper
     * adds the bulk schedule generator button to the base config screen.
     */
    @Override
    public ActivityWrapper getConfigOthersActivityWrapper(Activity activity) {
        return new DSConfigActivityWrapper(activity);
    }

    /**
     * Delegates rather than naming ScheduleDetailsActivity again, so the generic details lookup
     * follows any change to the schedule details getter.
     */
    @Override
    public Class getDetailsActivityClass() {
        return getScheduleDetailsActivityClass();
    }

    @Override
    public String getIcpNo() {
        return "京ICP备0000000000号-1";
    }

    @Override
    public boolean enableAppX() {
        return false;
    }

    /**
     * The debug, test and UMeng switches come from DSConst compile-time constants, so changing
     * them means editing DSConst and rebuilding; nothing at run time alters them.
     */
    @Override
    public boolean enableDebug() {
        return DSConst.DEBUG;
    }

    /**
     * Unlike the other switches, this one is protected and fixed to true.
     */
    @Override
    protected boolean enableMember() {
        return true;
    }

    @Override
    public boolean enableMzTrialMode() {
        return false;
    }

    @Override
    public boolean enableTest() {
        return DSConst.TEST;
    }

    @Override
    public boolean enableUMeng() {
        return DSConst.ENABLE_UMENG;
    }
}
