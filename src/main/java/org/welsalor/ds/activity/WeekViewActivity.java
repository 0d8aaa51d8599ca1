/*
 * Main week screen. onCreate shows the week_view layout in the action-bar content area and adds
 * LocateMyself, Search and More items in that order. createWrapper returns a
 * WeekViewActivityWrapper.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem.Type;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.ds.R;
import org.welsalor.dsw.activity.WeekViewActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

public class WeekViewActivity extends BaseGDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.week_view);
        addActionBarItem(Type.LocateMyself);
        addActionBarItem(Type.Search);
        addActionBarItem(Type.More);
	}
	@Override
	protected ActivityWrapper createWrapper() {
		return new WeekViewActivityWrapper(this);
	}

    /**
     * Returns true in every case.
     */
    public boolean isMainPoint() {
        return true;
    }
}
