/*
 * Picks a calendar period by keeping an anchor day, mAnchor, and deriving mValue from it and the
 * period type through periodOf. The arrow buttons move the anchor by one period's length, and
 * picking a type from the dialog resets the anchor to now. Both routes go through change(), which
 * recomputes the period and calls notifyValueChanged, so the type is stored under the prefer key.
 * onApplyDefaultValue also resets the anchor to now, so only the type, not the shown period,
 * carries over.
 */
package org.welsalor.base.input;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.welsalor.base.Config;
import org.welsalor.base.util.DatePeriodUtil;
import org.welsalor.base.util.DatePeriodUtil.DatePeriod;
import org.welsalor.base.util.DateUtil;

/**
 * A week, month, quarter (unless hidden) or year: the type is picked from a list, "<" and ">"
 * step to the previous or next period. Starts at the period holding today; the prefer key keeps
 * the period type.
 */
public class DatePeriodInput extends BaseInput {
	private final boolean mHideQuarter;
	private int mDefaultValue;
	private int mPeriodType;
	/**
	 * The day the shown period is derived from; it starts at now, and any day inside the period
	 * gives the same result.
	 */
	private final Calendar mAnchor = Calendar.getInstance();
	private DatePeriod mValue;
	private TextView mTypeView;
	private TextView mPeriodView;

	public DatePeriodInput(Context context, int defPeriodType, boolean hideQuarter) {
		super(context, 0);
		mDefaultValue = defPeriodType;
		mHideQuarter = hideQuarter;
		mPeriodType = defPeriodType;
		mValue = periodOf(defPeriodType, mAnchor);
	}

	private static DatePeriod periodOf(int type, Calendar day) {
		int year = day.get(Calendar.YEAR);
		switch (type) {
		case DatePeriodUtil.TYPE_WEEK:
			// Scans the weeks of the anchor's year for the one whose start and end enclose the
			// day, bounds included; if none does, week 0 of that year is returned.
			for (int i = 0; i < DateUtil.getMaxWeekNumOfYear(year); i++) {
				DatePeriod p = DatePeriodUtil.week(year, i);
				if (!day.before(p.start) && !day.after(p.end)) {
					return p;
				}
			}
			return DatePeriodUtil.week(year, 0);
		case DatePeriodUtil.TYPE_QUARTER:
			// Months 0-2 give quarter 0, 3-5 quarter 1 and so on; August (7) gives 7 / 3 = 2.
			return DatePeriodUtil.quarter(year, day.get(Calendar.MONTH) / 3);
		case DatePeriodUtil.TYPE_YEAR:
			return DatePeriodUtil.year(year);
		default:
			return DatePeriodUtil.month(year, day.get(Calendar.MONTH));
		}
	}

	@Override
	protected void onCreateView(LinearLayout row) {
		mTypeView = addValueText(row);
		mTypeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mTypeView.setTextColor(Color.rgb(0x33, 0x99, 0xcc));
		mTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypeDialog();
			}
		});
		row.addView(newStep("<", -1));
		mPeriodView = newText(15, Color.DKGRAY);
		mPeriodView.setGravity(Gravity.CENTER);
		mPeriodView.setMinWidth(dp(150));
		row.addView(mPeriodView);
		row.addView(newStep(">", 1));
	}

	private TextView newStep(String text, final int direction) {
		TextView tv = newText(20, Color.DKGRAY);
		tv.setText(text);
		tv.setPadding(dp(12), dp(4), dp(12), dp(4));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(direction);
			}
		});
		return tv;
	}

	private void step(int direction) {
		switch (mPeriodType) {
		case DatePeriodUtil.TYPE_WEEK:
			mAnchor.add(Calendar.DATE, 7 * direction);
			break;
		case DatePeriodUtil.TYPE_QUARTER:
			// Calendar.add clamps the day of month, so three months from November 30 lands on the
			// last day of February, still inside the next quarter.
			mAnchor.add(Calendar.MONTH, 3 * direction);
			break;
		case DatePeriodUtil.TYPE_YEAR:
			mAnchor.add(Calendar.YEAR, direction);
			break;
		default:
			// Any type not matched above, months included, steps by one month.
			mAnchor.add(Calendar.MONTH, direction);
		}
		change(mPeriodType);
	}

	private void change(int type) {
		DatePeriod old = mValue;
		mPeriodType = type;
		mValue = periodOf(type, mAnchor);
		notifyValueChanged(old, mValue);
	}

	private void showTypeDialog() {
		String[] names = getContext().getResources().getStringArray(org.welsalor.base.R.array.period_types);
		final List<Integer> types = new ArrayList<Integer>();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			// Once the quarter is left out, dialog position and type differ, so types maps each
			// shown row back to its array index, which the code uses as the period type.
			if (i != DatePeriodUtil.TYPE_QUARTER || !mHideQuarter) {
				types.add(i);
				labels.add(names[i]);
			}
		}
		// When the current type is not in the list, indexOf yields -1 and no row starts checked.
		new AlertDialog.Builder(getContext()).setSingleChoiceItems(labels.toArray(new String[0]),
				types.indexOf(mPeriodType), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A new type starts from the period holding today, not from the period
						// that was shown.
						mAnchor.setTimeInMillis(System.currentTimeMillis());
						change(types.get(which));
					}
				}).show();
	}

	@Override
	protected void onUpdateView() {
		mTypeView.setText(getContext().getResources().getStringArray(org.welsalor.base.R.array.period_types)[mPeriodType]);
		mPeriodView.setText(mPeriodType == DatePeriodUtil.TYPE_WEEK
				? DateUtil.dateString(mValue.start.getTimeInMillis()) + " - " + DateUtil.dateString(mValue.end.getTimeInMillis())
				: getFormatPeriodString());
	}

	@Override
	protected void onApplyDefaultValue() {
		mPeriodType = hasPreferValueKey() ? Config.me().getInt(mPreferValueKey, mDefaultValue) : mDefaultValue;
		// A stored quarter type is not honored while quarters are hidden; the default type is used
		// instead.
		if (mPeriodType == DatePeriodUtil.TYPE_QUARTER && mHideQuarter) {
			mPeriodType = mDefaultValue;
		}
		mAnchor.setTimeInMillis(System.currentTimeMillis());
		mValue = periodOf(mPeriodType, mAnchor);
	}

	@Override
	protected void savePreferValue() {
		Config.me().putInt(mPreferValueKey, mPeriodType);
	}

	public void setDefaultValue(int periodType) {
		mDefaultValue = periodType;
	}

	public DatePeriod getValue() {
		return mValue;
	}

	public int getYear() {
		// The year of the period's start, so a week running from late December into January
		// reports the earlier year.
		return mValue.start.get(Calendar.YEAR);
	}

	/** The period as short text fit for a file name: 2026-12, 2026-Q4, 2026, 20261214-20261220. */
	public String getFormatPeriodString() {
		Calendar s = mValue.start;
		switch (mPeriodType) {
		case DatePeriodUtil.TYPE_WEEK:
			return DateUtil.dateToString(s.getTimeInMillis(), "yyyyMMdd") + "-"
					+ DateUtil.dateToString(mValue.end.getTimeInMillis(), "yyyyMMdd");
		case DatePeriodUtil.TYPE_QUARTER:
			return s.get(Calendar.YEAR) + "-Q" + (s.get(Calendar.MONTH) / 3 + 1);
		case DatePeriodUtil.TYPE_YEAR:
			return String.valueOf(s.get(Calendar.YEAR));
		default:
			return String.format(Locale.US, "%d-%02d", s.get(Calendar.YEAR), s.get(Calendar.MONTH) + 1);
		}
	}

	/** This input starts no other screen, so results for it never arrive; kept for the hosts. */
	public void onReceiveActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
