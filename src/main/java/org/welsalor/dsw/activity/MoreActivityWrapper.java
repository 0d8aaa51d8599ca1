/*
 * Shows schedule statistics for a chosen date period, plus buttons for charts, sync and export.
 * onPeriodTypeChanged turns the period into four figures: count and hours for all schedules and
 * for finished ones. It reruns on every period change and on every resume. onPostCreate builds the
 * period input, the containers and the sync button that onResume and onPeriodTypeChanged then use.
 * updateSyncInput sets the sync button's label and tip from the login and sync state, and runs on
 * resume and whenever updateSyncView does.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.others.BaseMoreActivityWrapper;
import org.welsalor.base.http.sync.SyncManager;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.ButtonInput;
import org.welsalor.base.input.DatePeriodInput;
import org.welsalor.base.util.DatePeriodUtil;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.dsw.R;
import org.welsalor.dsw.dao.QueryParams;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class MoreActivityWrapper extends BaseMoreActivityWrapper {
    private LinearLayout mFinishedCountContainer;
    private LinearLayout mAllCountContainer;
    private DatePeriodInput mDatePeriodInput;
    private ButtonInput mSyncInput;

    public MoreActivityWrapper( Activity activity ) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call empties both containers and rebuilds them, running four DAO queries: two for all
     * schedules and two for finished ones.
     */
    private void onPeriodTypeChanged() {
        mAllCountContainer.removeAllViews();
        newStateItem(R.string.all_count_label, R.string.count_label, statCount(false), mAllCountContainer);
        newStateItem(R.string.all_hour_label, R.string.hour_label, statHour(false), mAllCountContainer);
        mFinishedCountContainer.removeAllViews();
        newStateItem(R.string.finished_count_label, R.string.count_label, statCount(true), mFinishedCountContainer);
        newStateItem(R.string.all_finished_hour_label, R.string.hour_label, statHour(true), mFinishedCountContainer);
    }

    private List<ScheduleInfo> query(DatePeriodUtil.DatePeriod period, boolean finished) {
        QueryParams params = new QueryParams();
        // The period's start and end calendars become the query's millisecond bounds.
        params.start = period.start.getTimeInMillis();
        params.end = period.end.getTimeInMillis();
        // The DAO gets state 1 for finished schedules; the "all" rows take every state (-1).
        params.state = finished ? 1 : -1;
        return ScheduleDao.me().query(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After base handling, results are also passed on to the period input.
        mDatePeriodInput.onReceiveActivityResult(requestCode, resultCode, data);
    }

    private String statCount(boolean finished) {
        List<ScheduleInfo> schedules = query(mDatePeriodInput.getValue(), finished);
        return String.valueOf(schedules.size());
    }

    private String statHour(boolean finished) {
        List<ScheduleInfo> schedules = query(mDatePeriodInput.getValue(), finished);
        // Durations are summed in milliseconds as a float. For example, schedules of 90 and 30
        // minutes give 7,200,000 ms, which is shown as 2 hours.
        float hour = 0;
        for( ScheduleInfo schedule : schedules ) {
            hour += schedule.endTime - schedule.startTime;
        }
        // milliseconds per hour
        return Utils.getShowIntNum1(hour / 3600000F);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        newHeaderNoTopMargin(R.string.stat_count);
        mDatePeriodInput = createDatePeriodInput();
        // Default period is a month. The last choice is kept under "pref_more_stat_period".
        mDatePeriodInput.setDefaultValue(DatePeriodUtil.TYPE_MONTH);
        mDatePeriodInput.setPreferValueKey("pref_more_stat_period");
        mDatePeriodInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldValue, Object newValue) {
                onPeriodTypeChanged();
            }
        });

        // Applied after the listener is attached, so a change of value here goes through
        // onPeriodTypeChanged like any later change.
        mDatePeriodInput.applyDefaultValue();
        newWhiteHeader(R.string.all_count);
        mAllCountContainer = newStateContainer();
        newWhiteHeader(R.string.finished_count);
        mFinishedCountContainer = newStateContainer();

        newHeader(R.string.stat_chart);
        createButtonInput(R.string.stat_chart_count_bar, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActivityHelper.me().getCountBarChartActivityClass());
            }
        });
        createButtonInput(R.string.stat_chart_finish_pie, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActivityHelper.me().getFinishPieChartActivityClass());
            }
        }).setParam("isLast", true);

        newHeader(R.string.other);
        // A logged-in user starts a sync at once and the tip updates; otherwise the login screen
        // opens.
        mSyncInput = createButtonInput(R.string.sync_at_once, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.me().isUserLogin()) {
                    SyncManager.me().sync();
                    updateSyncView();
                } else {
                    startActivity(ActivityHelper.me().getUserLoginActivityClass());
                }
            }
        });
        createButtonInput(R.string.export_schedule, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActivityHelper.me().getExportScheduleActivityClass());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSyncInput();
        onPeriodTypeChanged();
    }

    @Override
    protected void updateSyncView() {
        super.updateSyncView();
        updateSyncInput();
    }

    /**
     * When logged in, the tip shows a loading text while a sync runs. Otherwise it shows the
     * stored last sync time when that is above 0, or the empty text. When logged out, the tip is
     * hidden and the label asks the user to log in.
     */
    private void updateSyncInput() {
        if ( Config.me().isUserLogin() ) {
            long time = Config.me().getLocalLong("setting_sync_time", 0);
            String text;
            if ( SyncManager.me().isSyncing() ) {
                text = getString(R.string.sync_loading);
            } else if ( time > 0 ) {
                String timeStr = DateUtil.dateTimeShortString(time);
                text = getString(R.string.sync_last_time_info, timeStr);
            } else {
                text = getString(R.string.sync_empty);
            }

            // Guards calls made before onPostCreate has created the sync button.
            if ( mSyncInput != null ) {
                mSyncInput.showTips();
                mSyncInput.updateTips(text);
                mSyncInput.setLabel(R.string.sync_at_once);
            }
        } else {
            if ( mSyncInput != null ) {
                mSyncInput.hideTips();
                mSyncInput.setLabel(R.string.login_to_sync);
            }
        }
    }

    @Override
    public void onActionBarItemClicked(int id) {
        super.onActionBarItemClicked(id);
        startActivity(ActivityHelper.me().getSettingActivityClass());
    }

}
