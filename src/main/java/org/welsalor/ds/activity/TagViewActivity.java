/*
 * Main list screen that supplies a TagViewActivityWrapper through createWrapper. onCreate adds
 * Search and More items to the action bar in that order.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem.Type;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.dsw.activity.TagViewActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDListActivity;

public class TagViewActivity extends BaseGDListActivity {

	@Override
	protected ListActivityWrapper createWrapper() {
		return new TagViewActivityWrapper(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActionBarItem(Type.Search);
        addActionBarItem(Type.More);
    }

	/**
	 * Returns true in every case.
	 */
	@Override
	public boolean isMainPoint() {
		return true;
	}

}
