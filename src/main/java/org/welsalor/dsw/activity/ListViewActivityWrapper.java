/*
 * Shows one month of schedules as a list split into day-of-month sections, with a month picker
 * above it. Changing the month, a finished sync and a lunar display change all lead to a reload.
 * refresh reads the picked year and month from ScheduleDao and hands the rows to the adapter. It
 * then either jumps once to today's section or returns to the last long-pressed row. Month changes
 * and sync completion also rebuild alarmed schedules for that month on a background thread. A long
 * press stores the row's schedule, which the context menu later passes by id to DSWActivityHelper.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.BaseConst;
import org.welsalor.base.Config;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.event.SyncFinishEvent;
import org.welsalor.base.filterlist.BaseFilterListAdapter;
import org.welsalor.base.filterlist.BaseSectionListActivityWrapper;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.Utils;
import org.welsalor.base.util.lunar.LunarCalendar;
import org.welsalor.base.view.TagCloudView;
import org.welsalor.base.viewbuilder.TextViewBuilder;
import org.welsalor.base.viewbuilder.VB;
import org.welsalor.base.viewbuilder.VC;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.core.DSWConfig;
import org.welsalor.dsw.core.ShowLunarDayChangedEvent;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class ListViewActivityWrapper extends BaseSectionListActivityWrapper implements DroppyClickCallbackInterface {
    /**
     * Set only by the long-press listener; popupMenu and onClickContextMenu both read it, and
     * onClickContextMenu dereferences it, so it relies on a long press having happened first.
     */
    private ScheduleInfo mCurrentSelectedSchedule;
    private DateTimeInput mMonthInput;
    /**
     * Starts true and is cleared by the first refresh, so only the first load tries to jump to
     * today; later reloads restore mCurrentSelectPos instead.
     */
    private boolean mScrollToTodayAfterRefreshed = true;

    public ListViewActivityWrapper( Activity activity ) {
        super(activity);
    }

    @Override
    protected BaseFilterListAdapter createDataListAdapter(){
        return new MonthScheduleListAdapter(getApplicationContext());
    }

    @Override
    protected void onClickContextMenu(int id) {
        DSWActivityHelper.me().handleMenuClick(getActivity(), id, mCurrentSelectedSchedule.id);
    }

    private void requestAdd(){
        startActivity(ActivityHelper.me().getDayScheduleEditActivityClass());
    }

    @Override
    protected void initView() {
        super.initView();
        initFloatingActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdd();
                ActivityHelper.me().logEvent("add_schedule", "from", "menu");
            }
        });
        mFloatingActionButton.attachToListView(dataList);
        View empty = findViewById(R.id.empty);
        if (empty != null) {
            dataList.setEmptyView(empty);
        }
        TextView msg = (TextView) findViewById(R.id.emptyMessage);
        if (msg != null) {
            msg.setText(R.string.no_schedule);
        }

        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScheduleInfo schedule = (ScheduleInfo) dataListAdapter.getItem(position);
                Intent i = new Intent(getActivity(), ActivityHelper.me().getScheduleDetailsActivityClass());
                i.putExtra("_id_", schedule.id);
                startActivity(i);
            }
        });
        dataList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentSelectPos = position;
                mCurrentSelectedSchedule = (ScheduleInfo) dataListAdapter.getItem(position);
                popupMenu(null, view);
                return true;
            }
        });

        // getMonth is zero-based here: it is compared with Calendar.MONTH and sent to the DAO plus
        // one, so March gives getMonth 2 and the DAO gets 3.
        mMonthInput = createDateTimeInput(R.string.month_label, DateTimeInput.TYPE_MONTH);
        mMonthInput.setDefaultValue(System.currentTimeMillis());
        mMonthInput.setPreferValueKey("ds_input_month");
        mMonthInput.initView();
        // The default is applied before the value listener is added below, so setting the initial
        // month does not fire that listener.
        mMonthInput.applyDefaultValue();
        mMonthInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldValue, Object newValue) {
                // Alarm rebuilding runs off the calling thread while refresh runs at once, so the
                // list can reload before the alarms for the new month are ready.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DSWActivityHelper.me().initAlarmedSchedules(mMonthInput.getYear(), mMonthInput.getMonth() + 1);
                    }
                }).start();
                refresh();
            }
        });
        LinearLayout inputContainer = (LinearLayout) findViewById(R.id.input_container);
        inputContainer.addView(mMonthInput);
        VC.seperatorViewNoMargin(getApplicationContext(), inputContainer);
    }

    @Override
    public void onActionBarItemClicked(int id) {
        super.onActionBarItemClicked(id);
        // Id 0 opens search; any other id opens quick settings with one toggle stored under
        // "setting_repeat_once", which refresh reads and passes to the DAO.
        if ( id == 0 ) {
            startActivity(ActivityHelper.me().getSearchViewActivityClass());
        } else {
            List<ActivityWrapper.QuickSettingsItem> items = new LinkedList<ActivityWrapper.QuickSettingsItem>();
            items.add(new ActivityWrapper.QuickSettingsItem("setting_repeat_once", R.string.repeat_once,
                    ActivityWrapper.QuickSettingsItem.TYPE_TOGGLE, false));
            showQuickSettingsDialog(R.string.list_view_settings, items, new ActivityWrapper.QuickSettingsListener() {
            }
            );
        }
    }

    @Override
    public void onEventMainThread(SyncFinishEvent event) {
        // Both the alarm rebuild and requireRefresh run on this background thread, in that order,
        // so the reload is asked for only after the alarms for the shown month are rebuilt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DSWActivityHelper.me().initAlarmedSchedules(mMonthInput.getYear(), mMonthInput.getMonth() + 1);
                requireRefresh();
            }
        }).start();
    }

    /**
     * A non-null location anchors the menu to that rectangle, otherwise to the view; the
     * long-press path passes null, so the menu hangs from the pressed row.
     */
    private void popupMenu(RectF location, View anchor) {
        if ( mCurrentSelectedSchedule == null ) {
            return;
        }
        DroppyMenuPopup.Builder builder = null;
        if ( location != null ) {
            builder = contextMenuBuilder(location);
        } else {
            builder = contextMenuBuilder(anchor);
        }
        DSWActivityHelper.me().handleMenuBuilder(this, builder, mCurrentSelectedSchedule);
        showContextMenu(builder);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void refresh() {
        boolean hideFinished = DSWConfig.me().getBoolean("setting_calednar_hide_finished", false);
        // Passes state 0 when finished schedules are hidden and -1 otherwise, which takes every
        // state.
        int state = hideFinished ? 0 : -1;
        boolean repeatOnce = Config.me().getBoolean("setting_repeat_once", false);
        List<ScheduleInfo> schedules = ScheduleDao.me().getByYearMonth(mMonthInput.getYear(),
                mMonthInput.getMonth() + 1, state, repeatOnce);

        onGetData(schedules);
        super.refresh();
        if ( mScrollToTodayAfterRefreshed ) {
            Calendar c = Calendar.getInstance();
            if (c.get(Calendar.YEAR) == mMonthInput.getYear() && c.get(Calendar.MONTH) == mMonthInput.getMonth()) {
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Pads the day to two digits, as getCategoryText does, so the text matches a
                // section key: the 7th gives "07". This runs only when the picked month is the
                // current month.
                String dayText = day < 10 ? "0" + day : String.valueOf(day);
                String[] sections = dataListAdapter.getSections();
                // If today has no schedules, no section matches and the list position is left
                // unchanged.
                for (int i = 0; i < sections.length; i++) {
                    if (dayText.equalsIgnoreCase(sections[i])) {
                        int pos = dataListAdapter.getPositionForSection(i);
                        dataList.setSelection(pos);
                    }
                }
            }
            // Cleared even when the picked month is not the current one, so the jump to today is
            // tried on the first refresh only.
            mScrollToTodayAfterRefreshed = false;
        } else {
            // A negative position means no row has been long-pressed, so the list keeps its place.
            if ( mCurrentSelectPos >= 0 ) {
                dataList.setSelection(mCurrentSelectPos);
            }
        }
    }

    public void onEventMainThread(ShowLunarDayChangedEvent event) {
        refresh();
    }

    /**
     * Keys each schedule by the two-digit day of its day field. The section, side index and group
     * keys are therefore all the same strings, such as "05".
     */
    class MonthScheduleListAdapter extends BaseFilterListAdapter {

        public MonthScheduleListAdapter( Context context ) {
            super(context);
        }

        @Override
        public View getAmazingView( int position, View convertView, ViewGroup parent ) {
            // A new row is inflated on every call rather than reusing convertView, so the tag
            // cloud added below never stacks onto an older row.
            convertView = inflater.inflate(R.layout.schedule_item_with_section, null);
            final ScheduleInfo schedule = (ScheduleInfo) getItem(position);
            TextViewBuilder time = VB.textView(convertView, R.id.time).text(
                    DateUtil.timeString(schedule.startTime) + " - "
                    + DateUtil.timeString(schedule.endTime));
            TextViewBuilder title = VB.textView(convertView, R.id.title).text(schedule.title).colorValue(
                    schedule.finished ? Color.GRAY : Color.parseColor("#333333"));
            TextViewBuilder comment = VB.textView(convertView, R.id.comment).textAndVisibility(
                    Utils.isTextEmpty(schedule.comment) ? null : schedule.comment);
            if (schedule.finished) {
                title.deleteLine();
            }
            // A schedule whose end time has passed is grayed in all three texts, overriding the
            // title color set above whether or not it is finished.
            if ( schedule.endTime < System.currentTimeMillis() ) {
                time.colorValue(Color.LTGRAY);
                title.colorValue(Color.GRAY);
                comment.colorValue(Color.GRAY);
            }
            // The color field holds either an index into BaseConst.COLOR_DEF or a raw ARGB value.
            // For example, 2 picks COLOR_DEF[2], while an opaque ARGB color is a negative int and
            // is used directly.
            if ( schedule.color >= 0 && schedule.color < BaseConst.COLOR_DEF.length ) {
                VB.view(convertView, R.id.color).bkColor(BaseConst.COLOR_DEF[schedule.color]);
            } else {
                VB.view(convertView, R.id.color).bkColor(schedule.color);
            }
            // Tags are fetched from the DAO each time a row is built. Ids with no TagInfo are
            // skipped, and if none resolve an empty cloud is still added.
            List<Long> tagIds = TagItemsDao.me().getItemTags(schedule.id);
            if ( tagIds.size() > 0 ) {
                List<TagInfo> tags = new ArrayList<TagInfo>();
                for(long tagId : tagIds ) {
                    TagInfo tagInfo = TagDao.me().getById(tagId);
                    if ( tagInfo == null ) {
                        continue;
                    }
                    tags.add(tagInfo);
                }
                TagCloudView tagCloudView = new TagCloudView(getActivity());
                tagCloudView.setTagSize(11);
                tagCloudView.setTags(tags);
                FrameLayout tagLayout = (FrameLayout) convertView.findViewById(R.id.tags);
                VB.view(tagCloudView).addTo(tagLayout).wrapContent(tagLayout);
            }
            // The checkbox shows only when "ds_tab_state_show" is true and
            // "setting_hide_finish_btn" is false; the latter defaults to true, so the box stays
            // hidden until that setting is turned off.
            VB.imageView(convertView, R.id.finish).image(
                    schedule.finished ? R.drawable.check_box_checked_blue : R.drawable.check_box_blue)
                    .visibility(Config.me().getBoolean("ds_tab_state_show") && !Config.me().getBoolean("setting_hide_finish_btn", true) ? View.VISIBLE : View.GONE)
                    .clickListener(new View.OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            // This writes the new state and keeps it for the next tap; the row is
                            // redrawn when the list reloads.
                            schedule.finished = !schedule.finished;
                            ScheduleDao.me().updateState(schedule.id, schedule.finished);
                        }
                    });
            return convertView;
        }

        @Override
        protected void initData(Object data) {
            addData((List)data);
        }

        @Override
        protected String getCategoryText( Object o ) {
            ScheduleInfo s = (ScheduleInfo) o;
            Calendar c = Calendar.getInstance();
            // The section is the day of the month of schedule.day: day 5 gives "05" and day 23
            // gives "23".
            c.setTimeInMillis(s.day);

            int day = c.get(Calendar.DAY_OF_MONTH);
            return day < 10 ? "0" + day : String.valueOf(day);
        }

        @Override
        public String getSideIndexText(String key) {
            return key;
        }

        @Override
        protected String getHeaderText(int firstVisibleItem){
            // Builds the sticky header from the first visible row, such as the day number plus the
            // day label, then lunar text if enabled, then the weekday name.
            ScheduleInfo schedule = (ScheduleInfo) dataListAdapter.getItem(firstVisibleItem);
            Calendar cFirst = Calendar.getInstance();
            cFirst.setTimeInMillis(schedule.day);
            String day = cFirst.get(Calendar.DAY_OF_MONTH) + context.getString(R.string.day_label);
            if ( Config.me().isShowLunar() ) {
                day += " " + LunarCalendar.getLunarText(cFirst);
            }
            day += " " + context.getString(DateUtil.getWeekRes(cFirst.get(Calendar.DAY_OF_WEEK)));
            return day;
        }

        @Override
        protected String getShowText(Object o) {
            return ((ScheduleInfo)o).title;
        }

        @Override
        protected String getHeaderGroupBy(String name) {
            return name;
        }
    }

}
