/*
 * Keeps a time as epoch millis and edits it on a copy of the value, or of now when the value is
 * -1. TYPE_DATE uses the platform date dialog. Any other type uses two number pickers in an alert
 * dialog: year and month for TYPE_MONTH, hour and minute otherwise. Each confirmed pick sets only
 * the picked fields on that copy and hands its millis to changeValue, so the fields not picked
 * keep their earlier values.
 */
package org.welsalor.base.input;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.welsalor.base.Config;
import org.welsalor.base.util.DateUtil;
import org.welsalor.base.util.lunar.LunarCalendar;

/**
 * A point in time in epoch millis, picked as a time of day (TYPE_TIME), a date (TYPE_DATE) or a
 * month (TYPE_MONTH). Picking a time keeps the date of the value, picking a date keeps its time.
 * -1 means no value (isInvalid).
 */
public class DateTimeInput extends LongValueInput {
	public static final int TYPE_TIME = 0;
	public static final int TYPE_DATE = 1;
	public static final int TYPE_MONTH = 3;

	private final int mType;
	private boolean mTenthAccurate;
	private boolean mLunar = true;
	private TextView mValueView;

	public DateTimeInput(Context context, int label, int type) {
		super(context, label);
		mType = type;
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mValueView = addPickerRow(row);
	}

	/**
	 * A fresh Calendar on each call, so callers may change it freely; with no value it holds the
	 * current time.
	 */
	private Calendar valueOrNow() {
		Calendar c = Calendar.getInstance();
		if (mValue != -1) {
			c.setTimeInMillis(mValue);
		}
		return c;
	}

	@Override
	protected void onPick() {
		final Calendar c = valueOrNow();
		if (mType == TYPE_DATE) {
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// Only year, month and day change, so the time of day of the old value, or of
					// now, is kept.
					c.set(year, month, day);
					changeValue(c.getTimeInMillis());
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			return;
		}
		final NumberPicker first = new NumberPicker(getContext());
		final NumberPicker second = new NumberPicker(getContext());
		if (mType == TYPE_MONTH) {
			first.setMinValue(1970);
			first.setMaxValue(2100);
			first.setValue(c.get(Calendar.YEAR));
			second.setMinValue(1);
			second.setMaxValue(12);
			second.setValue(c.get(Calendar.MONTH) + 1);
		} else {
			first.setMinValue(0);
			first.setMaxValue(23);
			first.setValue(c.get(Calendar.HOUR_OF_DAY));
			second.setMinValue(0);
			if (mTenthAccurate) {
				second.setMaxValue(5);
				second.setDisplayedValues(new String[] {"00", "10", "20", "30", "40", "50"});
				// With ten-minute steps the picker index is the minute divided by ten, rounded
				// down: 47 minutes shows as index 4, "40", and is saved as 40.
				second.setValue(c.get(Calendar.MINUTE) / 10);
			} else {
				second.setMaxValue(59);
				second.setValue(c.get(Calendar.MINUTE));
			}
		}
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(android.view.Gravity.CENTER);
		layout.addView(first);
		layout.addView(second);
		new AlertDialog.Builder(getContext()).setTitle(mLabel).setView(layout)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mType == TYPE_MONTH) {
							// Day 1 is set so a value on the 31st moved to a shorter month cannot
							// roll over into the month after it.
							c.set(Calendar.DAY_OF_MONTH, 1);
							c.set(Calendar.YEAR, first.getValue());
							c.set(Calendar.MONTH, second.getValue() - 1);
						} else {
							c.set(Calendar.HOUR_OF_DAY, first.getValue());
							c.set(Calendar.MINUTE, mTenthAccurate ? second.getValue() * 10 : second.getValue());
							DateUtil.clearFromSecond(c);
						}
						changeValue(c.getTimeInMillis());
					}
				}).show();
	}

	@Override
	protected void onUpdateView() {
		// -1 shows as empty text; any type other than time or month shows a date.
		if (mValue == -1) {
			mValueView.setText("");
		} else if (mType == TYPE_TIME) {
			mValueView.setText(DateUtil.timeString(mValue));
		} else if (mType == TYPE_MONTH) {
			mValueView.setText(String.format(Locale.getDefault(), "%d-%02d", getYear(), getMonth() + 1));
		} else if (mLunar && Config.me().isShowLunar()) {
			mValueView.setText(DateUtil.dateString(mValue) + " " + LunarCalendar.getLunarText(mValue));
		} else {
			mValueView.setText(DateUtil.dateString(mValue));
		}
	}

	@Override
	public boolean isInvalid() {
		return mValue == -1;
	}

	/** True when this value is later than the other's; equal values are not after. */
	public boolean after(DateTimeInput other) {
		return mValue > other.mValue;
	}

	public int getYear() {
		// With no value, these getters read the current time.
		return valueOrNow().get(Calendar.YEAR);
	}

	/** 0-based, like Calendar.MONTH. */
	public int getMonth() {
		return valueOrNow().get(Calendar.MONTH);
	}

	public int getHour() {
		return valueOrNow().get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return valueOrNow().get(Calendar.MINUTE);
	}

	/** Minutes are picked in steps of ten. */
	public void setTenthAccurate(boolean tenth) {
		// Read only when the picker opens, so it takes effect from the next pick.
		mTenthAccurate = tenth;
	}

	/** Whether a date shows its lunar day too (when the lunar setting is on). */
	public void setLunar(boolean lunar) {
		mLunar = lunar;
		updateView();
	}
}
