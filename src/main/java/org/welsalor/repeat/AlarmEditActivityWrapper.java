package org.welsalor.repeat;

import android.app.Activity;

import java.util.Calendar;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.edit.EditableActivityWrapper;
import org.welsalor.base.dao.AlarmDao;
import org.welsalor.base.input.AlarmInput;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.CheckboxInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.input.NumberInput;
import org.welsalor.base.other.AlarmInfo;
import org.welsalor.base.util.DateUtil;

/**
 * Editor of one repeat rule (extra "_id_", -1 for a new one), opened from an AlarmInput whose
 * start comes as extra "_start_". Saving stores the rule, or none for "no repeat", and posts
 * AlarmInput.AlarmSavedEvent. Subclasses replace the end and summary parts through the hooks.
 */
public class AlarmEditActivityWrapper extends EditableActivityWrapper {
	protected DateTimeInput mStartDateInput;
	protected ArraySingleSelectInput mTypeInput;
	protected CheckboxInput[] mWeekDayInputs = new CheckboxInput[7];
	protected NumberInput mDayIntervalInput;

	public AlarmEditActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	protected void createAllInput() {
		super.createAllInput();
		mStartDateInput = createDateTimeInput(R.string.repeat_start, DateTimeInput.TYPE_DATE);
		mTypeInput = createArraySingleSelectInput(R.string.repeat, R.array.repeat_types);
		mTypeInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
			@Override
			public void onChanged(BaseInput input, Object oldValue, Object newValue) {
				onTypeChanged();
			}
		});
		for (int i = 0; i < 7; i++) {
			mWeekDayInputs[i] = createCheckboxInput(DateUtil.getWeekRes(Calendar.SUNDAY + i));
		}
		mDayIntervalInput = createNumberInput(2, 1, 30, R.string.day_interval, R.string.days);
		createEndInput();
		createSummaryInput();
	}

	/**
	 * Builds the controls of the rule's end.
	 */
	protected void createEndInput() {
	}

	/**
	 * Builds the summary of the rule.
	 */
	protected void createSummaryInput() {
	}

	@Override
	protected void initAllInput() {
		super.initAllInput();
		AlarmInfo info = mId > 0 ? AlarmDao.me().getInfoById(mId) : null;
		if (info == null) {
			info = new AlarmInfo();
			info.type = 1;
		}
		long start = bundle().getLong("_start_", -1);
		if (start <= 0) {
			start = info.alarmTime > 0 ? info.alarmTime : System.currentTimeMillis();
		}
		mStartDateInput.setInputValue(start);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		int weekDays = info.weekDays != 0 ? info.weekDays : 1 << (c.get(Calendar.DAY_OF_WEEK) - 1);
		for (int i = 0; i < 7; i++) {
			mWeekDayInputs[i].setInputValue((weekDays & (1 << i)) != 0);
		}
		mDayIntervalInput.setInputValue(Math.max(2, info.dayInterval));
		mTypeInput.setInputValue(info.type);
		int endYear = -1;
		if (info.endDate > 0) {
			c.setTimeInMillis(info.endDate);
			endYear = c.get(Calendar.YEAR);
		}
		initEndInput(info.endDateType, endYear, info.endDate);
		initSummaryInput();
	}

	/**
	 * Shows the stored end: its type, the year of the end date (-1 for none) and the end date.
	 */
	protected void initEndInput(int type, int year, long endDate) {
	}

	protected void initSummaryInput() {
	}

	private void onTypeChanged() {
		int type = mTypeInput.getValue();
		for (CheckboxInput input : mWeekDayInputs) {
			input.setVisibility(type == 3 ? BaseInput.VISIBLE : BaseInput.GONE);
		}
		mDayIntervalInput.setVisibility(type == 4 ? BaseInput.VISIBLE : BaseInput.GONE);
	}

	/**
	 * Fills the end of the rule before it is saved; here the rule has no end.
	 */
	protected void initAlarmInfo(AlarmInfo info) {
		info.endDateType = 0;
		info.endDate = -1;
	}

	@Override
	protected void onSave() {
		super.onSave();
		AlarmInfo info = new AlarmInfo();
		info.id = mId;
		info.alarmTime = mStartDateInput.getValue();
		info.type = mTypeInput.getValue();
		for (int i = 0; i < 7; i++) {
			if (mWeekDayInputs[i].getValue()) {
				info.weekDays |= 1 << i;
			}
		}
		info.dayInterval = mDayIntervalInput.getValue();
		initAlarmInfo(info);
		long id = info.type > 0 ? AlarmDao.me().save(info) : -1;
		ActivityHelper.me().postEvent(new AlarmInput.AlarmSavedEvent(id));
	}

	@Override
	protected int getTitleForNew() {
		return R.string.repeat;
	}

	@Override
	protected int getTitleForEdit() {
		return R.string.repeat;
	}
}
