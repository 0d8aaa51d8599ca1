/*
 * Shows schedules filtered by state, switched with a two-segment control labelled unfinished and
 * finished. The selected index is stored in mCurrentSelectedState and passed to
 * ScheduleDao.queryByState. Each segment change updates the empty-list text and refreshes the
 * list, and a lunar-day event also refreshes it. The action bar opens search or, after a
 * confirmation, deletes finished schedules, and the floating button opens the schedule editor.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.OnSelectSegmentListener;
import org.welsalor.dsw.R;
import org.welsalor.dsw.adapter.ScheduleListAdapter;
import org.welsalor.dsw.core.ShowLunarDayChangedEvent;
import org.welsalor.dsw.dao.ScheduleDao;

public class StateViewActivityWrapper extends BaseViewActivityWrapper {

    /**
     * Segment index, 0 for the unfinished label and 1 for the finished one; getDataList reads it
     * on every refresh.
     */
    private int mCurrentSelectedState = 0;

    public StateViewActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ScheduleListAdapter(getActivity(),
                getDataList()).setShowDay(true);
    }

    @Override
    public CharSequence getListEmptyMessage() {
        return "";
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initFloatingActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdd();
                ActivityHelper.me().logEvent("add_schedule", "from", "state");
            }
        });
        initSegment(0);

        mFloatingActionButton.attachToListView(getListView());
    }

    private void initSegment(int selectedState) {
        getActivityHandler().initSegment(new String[]{
                getString(R.string.unfinished), getString(R.string.finished) },
                selectedState, new OnSelectSegmentListener() {

                    @Override
                    public void onSelectSegement(int segmentIndex) {
                        onSelectSegment(segmentIndex);
                    }
                });
        // Called directly for the initial index, so the first list and empty message match the
        // chosen segment without waiting for a tap.
        onSelectSegment(selectedState);
    }

    protected void onSelectSegment(int segmentIndex) {
        mCurrentSelectedState = segmentIndex;
        TextView emptyMessage = (TextView) findViewById(R.id.emptyMessage);
        // The text is set only when the view is found, since findViewById returns null when the
        // view is absent.
        if (emptyMessage != null) {
            emptyMessage.setText(getString(mCurrentSelectedState == 0 ? R.string.no_unfinished
                    : R.string.no_finished));
        }
        refresh();
    }

    @Override
    public void onActionBarItemClicked(int itemId) {
        super.onActionBarItemClicked(itemId);
        // Item 0 opens search; every other item asks for confirmation before deleting finished
        // schedules.
        if (itemId == 0) {
            startActivity(ActivityHelper.me().getSearchViewActivityClass());
        } else {
            ActivityHelper.me().showYesNoDialog(getActivity(),
                    getString(R.string.delete_finished_tips),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ScheduleDao.me().deleteFinished();
                        }
                    });
        }
    }

    public void onEventMainThread(ShowLunarDayChangedEvent event) {
        refresh();
    }
    private void requestAdd() {
        startActivity(ActivityHelper.me().getDayScheduleEditActivityClass());
    }

    /**
     * Passes the "setting_repeat_once" preference, false by default, along with the selected
     * state.
     */
    protected List getDataList() {
        return ScheduleDao.me().queryByState(mCurrentSelectedState,
                Config.me().getBoolean("setting_repeat_once", false));
    }
}
