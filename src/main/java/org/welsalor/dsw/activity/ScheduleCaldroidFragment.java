/*
 * Supplies the Caldroid month view with a ScheduleCalendarAdapter for every month grid, passing
 * along the per-day schedule map stored in extraData.
 */
package org.welsalor.dsw.activity;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.welsalor.dsw.adapter.ScheduleCalendarAdapter;

public class ScheduleCaldroidFragment extends CaldroidFragment {
	
	@Override
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
	    return new ScheduleCalendarAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}
}
