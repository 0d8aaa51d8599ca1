/*
 * Alarm editing screen built on AlarmEditActivityWrapper. It replaces the end input with a
 * date-only picker, hides the start date input and leaves the summary input out. For an existing
 * alarm (mId above zero), the end date is read from the stored row. When the alarm is saved, the
 * picked date is copied into the AlarmInfo.
 */
package org.welsalor.ds.activity;

import android.database.Cursor;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.other.AlarmInfo;
import org.welsalor.ds.R;
import org.welsalor.gdbase.activity.EditableActivity;
import org.welsalor.repeat.AlarmEditActivityWrapper;

public class DSAlarmEditActivity extends EditableActivity {

	@Override
	protected ActivityWrapper createWrapper() {
		return new AlarmEditActivityWrapper(this) {
		    // Assigned in createEndInput and used in initAllInput and initAlarmInfo, so
		    // createEndInput must run before either of them.
		    private DateTimeInput mEndDateInput;

		    @Override
		    protected void createEndInput() {
		        mEndDateInput = createDateTimeInput(R.string.end_date_label, DateTimeInput.TYPE_DATE);
		    }

			@Override
			protected void createAllInput() {
			    super.createAllInput();
				mStartDateInput.hide();
			}

			@Override
			protected void initAllInput() {
				super.initAllInput();
				// Stays -1 for a new alarm, or when the cursor is null or has no row.
				long endDate = -1;
				if (mId > 0) {
					Cursor c = AlarmDao.me().getById(mId);
					if (c != null && c.moveToNext()) {
						// column 2 holds the stored end date
						endDate = c.getLong(2);
					}
					// Closed whether or not a row was read.
					if (c != null) {
						c.close();
					}
				}
				mEndDateInput.setInputValue(endDate);
			}

			@Override
			protected void initSummaryInput() {
			}

			@Override
			protected void initAlarmInfo(AlarmInfo info) {
				// The end date type is fixed at -1, and the date comes straight from the date
				// picker.
				info.endDateType = -1;
				info.endDate = mEndDateInput.getValue();
			}

			@Override
			protected void initEndInput(int type, int year, long endDate) {
			}

			@Override
			protected void createSummaryInput() {
			}
		};
	}
}
