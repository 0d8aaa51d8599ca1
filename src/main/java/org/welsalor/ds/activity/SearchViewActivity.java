/*
 * List screen that supplies a SearchViewActivityWrapper from createWrapper. It adds a Search item
 * to the action bar once the base onCreate has run.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem.Type;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.dsw.activity.SearchViewActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDListActivity;

public class SearchViewActivity extends BaseGDListActivity {

	@Override
	protected ListActivityWrapper createWrapper() {
		return new SearchViewActivityWrapper(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, which is where the base class sets up the action bar.
        addActionBarItem(Type.Search);
    }
}
