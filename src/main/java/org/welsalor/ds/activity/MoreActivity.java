/*
 * Screen that shows the scroll_main layout below an action bar holding a Settings item. It is
 * backed by a MoreActivityWrapper from createWrapper and reports itself as a main point.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem.Type;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.ds.R;
import org.welsalor.dsw.activity.MoreActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDActivity;

public class MoreActivity extends BaseGDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.scroll_main);
        addActionBarItem(Type.Settings);
	}

    /**
     * Adds nothing beyond the base post-creation.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
	protected ActivityWrapper createWrapper() {
		return new MoreActivityWrapper(this);
	}

    /**
     * Returns true in every case.
     */
    public boolean isMainPoint() {
        return true;
    }
    
}
