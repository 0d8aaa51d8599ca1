/*
 * Main list screen with segments. It supplies an anonymous StateViewActivityWrapper that changes
 * the action bar whenever a segment is chosen. onCreate adds a Search item.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import greendroid.widget.ActionBarItem.Type;

import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.dsw.activity.StateViewActivityWrapper;
import org.welsalor.gdbase.activity.BaseGDListActivity;

public class StateViewActivity extends BaseGDListActivity {

	@Override
	protected ListActivityWrapper createWrapper() {
		return new StateViewActivityWrapper(this) {
		    @Override
		    protected void onSelectSegment(int seg) {
		        // The inherited segment handling runs before the action bar is changed.
		        super.onSelectSegment(seg);

                // the trash action is only offered outside the first segment
                if (seg == 0) {
                    // Choosing segment 0 removes the item at index 1; any other segment adds a
                    // Trashcan item.
                    StateViewActivity.this.getGDActionBar().removeItem(1);
                } else {
                    StateViewActivity.this.getGDActionBar().addItem(Type.Trashcan);
                }
		    }
		};
	}

	/**
	 * Adds nothing beyond the base post-creation.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        addActionBarItem(Type.Search);
	}

    @Override
	public boolean isMainPoint() {
		return true;
	}

}
