/*
 * Base for schedule statistics charts: it builds the shared filter inputs, gates submission behind
 * the offers manager, and turns a time range into a schedule count or an hour total through
 * ScheduleDao. Subclasses build their chart data from stat and react to the selected date period
 * through onDatePeriodChanged. That hook runs once after creation and again on each date-period
 * change. The tag input exists only when tag items exist, so subclasses must allow mTagInput to be
 * null.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.os.Bundle;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;

import java.util.Calendar;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.DatePeriodInput;
import org.welsalor.base.input.TagInput;
import org.welsalor.base.offer.NeedOffersListener;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.util.DatePeriodUtil;
import org.welsalor.chartlib.BaseStatChartActivityWrapper;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.dao.QueryParams;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public abstract class BaseScheduleChartActivityWrapper<C extends Chart, D extends ChartData> extends BaseStatChartActivityWrapper<C, D> {
    protected ArraySingleSelectInput mUnitInput;

    protected DatePeriodInput mDatePeriodInput;
    protected ArraySingleSelectInput mStatPeriodInput;
    protected TagInput mTagInput;

    public BaseScheduleChartActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected void onSubmit() {
        // Submission needs one offer: the inherited onSubmit is called only from onOffersGet, so
        // nothing proceeds unless the offers manager grants it.
        NeedOffersManager.Params p = new NeedOffersManager.Params(R.string.stat, "stat");
        ActivityHelper.me().createNeedOffersManager(p).
                needOffers(getActivity(), 1, new NeedOffersListener() {

                    @Override
                    public void onOffersGet() {
                        BaseScheduleChartActivityWrapper.super.onSubmit();
                    }
                });
    }

    @Override
    protected void createAllInput() {
        super.createAllInput();
        mDatePeriodInput = createDatePeriodInput(DatePeriodUtil.TYPE_MONTH, hidePeriodQuarter());
        mDatePeriodInput.setDefaultValue(DatePeriodUtil.TYPE_MONTH);
        mDatePeriodInput.setPreferValueKey("pref_stat_chart_date_period");
        mDatePeriodInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput me, Object oldValue, Object newValue) {
                onDatePeriodChanged();
            }
        });
        mStatPeriodInput = createArraySingleSelectInput(R.string.stat_period, R.array.stat_period_list);
        // Defaults to index 1 of the stat period list, which the bar chart treats as monthly
        // buckets.
        mStatPeriodInput.setDefaultValue(1);
        mStatPeriodInput.setPreferValueKey("pref_stat_chart_stat_period");

        if (TagItemsDao.me().hasTagItems()) {
            mTagInput = createTagInput(R.string.tag);
        }

        mUnitInput = createArraySingleSelectInput(R.string.stat_unit, R.array.stat_unit_labels);
        mUnitInput.setDefaultValue(DSWConst.STAT_UNIT_COUNT);
        mUnitInput.setPreferValueKey("pref_stat_chart_unit");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The listener above covers later changes; this call handles the value present at
        // creation, so dependent inputs start in the right state.
        onDatePeriodChanged();
    }

    protected void onDatePeriodChanged() {

    }

    /**
     * Returns true here, so quarters are hidden from the date period input unless a subclass
     * overrides this.
     */
    protected boolean hidePeriodQuarter() {
        return true;
    }

    // the count unit counts schedules, any other unit sums their durations in whole hours
    protected float stat(Calendar start, Calendar end, List<Long> tagIds, int state, int unit) {
        List<ScheduleInfo> list = query(start, end, tagIds, state);
        if (unit == DSWConst.STAT_UNIT_COUNT) {
            return list.size();
        } else {
            long ms = 0;
            for (ScheduleInfo schedule : list) {
                ms += schedule.endTime - schedule.startTime;
            }
            // The total is summed in milliseconds and truncated once by long division, so short
            // schedules add up before rounding. For example, two 50-minute schedules give
            // 6,000,000 ms, then 6000 s, then 100 min, then 1 hour.
            return (float) Math.floor(ms / 1000 / 60 / 60);
        }
    }

    /**
     * Copies the range as epoch milliseconds, plus state and tag ids, into QueryParams. Callers
     * here pass -1 for every state and 1 for finished, and pass null tag ids when no tag input
     * exists.
     */
    protected List<ScheduleInfo> query(Calendar start, Calendar end, List<Long> tagIds, int state) {
        QueryParams params = new QueryParams();
        params.start = start.getTimeInMillis();
        params.end = end.getTimeInMillis();
        params.state = state;
        params.tagIds = tagIds;
        return ScheduleDao.me().query(params);
    }
}
