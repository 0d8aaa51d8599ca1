/*
 * Pie chart screen that supplies a FinishPieChartActivityWrapper through createWrapper. Once the
 * base post-creation has finished, it adds one text action-bar item.
 */
package org.welsalor.ds.activity;

import android.os.Bundle;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.ds.R;
import org.welsalor.dsw.activity.FinishPieChartActivityWrapper;
import org.welsalor.gdbase.activity.SubmitableActivity;
import org.welsalor.gdbase.other.GDTextActionBarItem;

public class FinishPieChartActivity extends SubmitableActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new FinishPieChartActivityWrapper(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		// The item's content description is the export string resource. No listener is set here.
		addActionBarItem(getGDActionBar().newActionBarItem(GDTextActionBarItem.class).setContentDescription(R.string.export));
	}

}
