/*
 * Main list screen. onCreate places the list_view layout in the action-bar content area, then adds
 * Search and More items in that order. createWrapper supplies a ListViewActivityWrapper.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem.Type;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.ds.R;
import org.welsalor.dsw.activity.ListViewActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

public class ListViewActivity extends BaseGDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set after super.onCreate and before the items are added.
        setActionBarContentView(R.layout.list_view);
        addActionBarItem(Type.Search);
        addActionBarItem(Type.More);
	}
	@Override
	protected ActivityWrapper createWrapper() {
		return new ListViewActivityWrapper(this);
	}

    /**
     * Returns true in every case.
     */
    public boolean isMainPoint() {
        return true;
    }
}
