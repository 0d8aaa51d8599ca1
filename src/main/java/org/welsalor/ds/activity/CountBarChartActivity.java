/*
 * Bar chart screen for counts. It supplies a CountBarChartActivityWrapper through createWrapper
 * and, after the base post-creation has run, adds one text item to the action bar.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.ds.R;
import org.welsalor.dsw.activity.CountBarChartActivityWrapper;
import org.welsalor.gdbase.activity.SubmitableActivity;
import org.welsalor.gdbase.other.GDTextActionBarItem;

public class CountBarChartActivity extends SubmitableActivity {
    @Override
    protected ActivityWrapper createWrapper() {
        return new CountBarChartActivityWrapper(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // The item is a GDTextActionBarItem whose content description is the export string
        // resource. No click handling is attached in this class.
        addActionBarItem(getGDActionBar().newActionBarItem(GDTextActionBarItem.class).setContentDescription(R.string.export));
    }

}
