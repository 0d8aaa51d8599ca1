/*
 * Base for schedule list screens: a tap opens the details screen for that schedule. A long press
 * remembers the schedule and shows a context menu whose items and clicks are handled by
 * DSWActivityHelper.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.shehabic.droppy.DroppyMenuPopup;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.dao.ScheduleInfo;

public abstract class BaseViewActivityWrapper extends ListActivityWrapper {
    /**
     * Set on each long press and kept afterwards; popupMenu and onClickContextMenu both act on it,
     * so a menu click refers to the item that opened the menu.
     */
    protected ScheduleInfo mCurrentSelectedSchedule;

    public BaseViewActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentSelectedSchedule = (ScheduleInfo) getListAdapter().getItem(position);
                popupMenu(null, view);
                // Returning true consumes the long press, so it does not also count as a normal
                // item click.
                return true;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ScheduleInfo schedule = (ScheduleInfo) getListAdapter().getItem(position);

        Intent intent = new Intent(getActivity(), ActivityHelper.me().getScheduleDetailsActivityClass());
        // The details screen receives the schedule id under the "_id_" extra key.
        intent.putExtra("_id_", schedule.id);
        startActivity(intent);
    }

    private void popupMenu(RectF rect, View view) {
        if (mCurrentSelectedSchedule == null) {
            return;
        }
        DroppyMenuPopup.Builder menu;
        // The only caller in this class passes a null rect, so menus anchor to the pressed row
        // view.
        if (rect != null) {
            menu = contextMenuBuilder(rect);
        } else {
            menu = contextMenuBuilder(view);
        }

        DSWActivityHelper.me().handleMenuBuilder(this, menu, mCurrentSelectedSchedule);
        showContextMenu(menu);
    }

    @Override
    protected void onClickContextMenu(int id) {
        DSWActivityHelper.me().handleMenuClick(getActivity(), id, mCurrentSelectedSchedule.id);
    }

}
