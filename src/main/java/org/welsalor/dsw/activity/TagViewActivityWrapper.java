/*
 * Lists the schedules that carry the tags chosen in a tag row placed in the list header. The
 * selection is stored under "ds_tag_select", restored on creation and saved on every change. Each
 * change then refreshes the list through getDataList and ScheduleDao.queryByTags. Tag update
 * events reload the tag choices, lunar-day events refresh the list, and the action bar opens
 * search or the tag list.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.event.TagUpdateEvent;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.TagInput;
import org.welsalor.dsw.R;
import org.welsalor.dsw.adapter.ScheduleListAdapter;
import org.welsalor.dsw.core.ShowLunarDayChangedEvent;
import org.welsalor.dsw.dao.ScheduleDao;

public class TagViewActivityWrapper extends BaseViewActivityWrapper {

    private TagInput mTagInput;

    public TagViewActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Item 0 opens search, item 1 opens the tag list, and any other id only reaches the base
     * handler.
     */
    public void onActionBarItemClicked(int itemId) {
        super.onActionBarItemClicked(itemId);
        if (itemId == 0) {
            startActivity(ActivityHelper.me().getSearchViewActivityClass());
        } else if (itemId == 1) {
            startActivity(ActivityHelper.me().getTagListActivityClass());
        }
    }

    protected BaseAdapter createAdapter() {
        return new ScheduleListAdapter(getActivity(),
                getDataList()).setShowDay(true);
    }

    public void onEventMainThread(ShowLunarDayChangedEvent event) {
        refresh();
    }

    /**
     * Reads mTagInput, which onPostCreate assigns after super.onPostCreate, together with the
     * "setting_repeat_once" preference, false by default.
     */
    protected List getDataList() {
        return ScheduleDao.me().queryByTags(mTagInput.getSelectedTagIds(),
                Config.me().getBoolean("setting_repeat_once", false));
    }

    private void requestAdd() {
        startActivity(ActivityHelper.me().getDayScheduleEditActivityClass());
    }

    public void onEventMainThread(TagUpdateEvent event) {
        updateTagInput();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initFloatingActionButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdd();
                ActivityHelper.me().logEvent("add_schedule", "from", "tag");
            }
        });
        mFloatingActionButton.attachToListView(getListView());

        mTagInput = createTagInput(R.string.tag);
        mTagInput.setReadOnly(true);
        mTagInput.initView();
        // Saving under the key the search screen also uses keeps both screens on one tag
        // selection; the refresh then queries again with the new tags.
        mTagInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldValue,
                                  Object newValue) {
                Config.me().putString("ds_tag_select",
                        mTagInput.getSelectedTagIdsStr());
                refresh();
            }
        });

        // Restores the saved selection, passing null as the default when none has been saved.
        mTagInput.setSelectedTagIds(Config.me().getString("ds_tag_select", null));
        // The list header is made visible with a light gray background to hold the tag row above
        // the list.
        ViewGroup listHeader = (ViewGroup) findViewById(R.id.listHeader);
        listHeader.setBackgroundColor(getResources().getColor(R.color.light_gray));
        listHeader.addView(mTagInput);
        listHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the input's tag choices after an event reports that tags changed.
     */
    private void updateTagInput() {
        mTagInput.updateTags();
    }

    @Override
    public CharSequence getListEmptyMessage() {
        return getString(R.string.no_tag_list);
    }
}
