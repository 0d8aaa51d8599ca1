/*
 * Builds a settings screen with two groups, a morning and an evening hiding range, each led by a
 * checkbox. The morning start and evening end are read-only labels built from the stored DSWConfig
 * hour plus the hide_label suffix. The morning end and evening start are number inputs saved under
 * their preference keys. Every input change posts a HideHoursEvent and reruns onExcludeChanged,
 * which shows or hides each group's two hour rows to match its checkbox.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.os.Bundle;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.settings.BaseSettingableActivityWrapper;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.CheckboxInput;
import org.welsalor.base.input.LabelValueInput;
import org.welsalor.base.input.NumberInput;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConfig;
import org.welsalor.dsw.core.DSWConst;
import org.welsalor.dsw.core.HideHoursEvent;

public class ExcludeHoursSettingsActivityWrapper extends BaseSettingableActivityWrapper {
	private CheckboxInput mEnableAmExcludeInput;
	private NumberInput mEndAmHourInput;
	private CheckboxInput mEnablePmExcludeInput;
	private NumberInput mStartPmHourInput;
	private LabelValueInput mEndPmHourInput;
	private LabelValueInput mStartAmHourInput;

	public ExcludeHoursSettingsActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	protected void createAllInput() {
		super.createAllInput();
		mEnableAmExcludeInput = createCheckboxInput(R.string.hide_am_enable);
		mEnableAmExcludeInput.setDefaultValue(DSWConfig.me().isEnableHide());
		mEnableAmExcludeInput.setPreferValueKey("setting_hide_enable");
		mStartAmHourInput = createLabelValueInput(R.string.hide_start);
		// This is only a display string with no preference key set here, so this screen offers no
		// way to edit the morning start hour.
		mStartAmHourInput.setDefaultValue(DSWConfig.me().getHideStart() + getString(R.string.hide_label));
		mEndAmHourInput = createNumberInput(0, 1, 23, R.string.hide_end, R.string.hide_label);
		mEndAmHourInput.setDefaultValue(DSWConfig.me().getHideEnd());
		mEndAmHourInput.setPreferValueKey("setting_hide_end");
		newGroup();
		mEnablePmExcludeInput = createCheckboxInput(R.string.hide_pm_enable);
		mEnablePmExcludeInput.setDefaultValue(DSWConfig.me().isEnablePmHide());
		mEnablePmExcludeInput.setPreferValueKey("setting_hide_pm_enable");
		// Evening start hour is limited to 1..24; its default is DSWConst's rather than the stored
		// DSWConfig value.
		mStartPmHourInput = createNumberInput(1, 1, 24, R.string.hide_start, R.string.hide_label);
		mStartPmHourInput.setDefaultValue(DSWConst.DEFAULT_HIDE_PM_START);
		mStartPmHourInput.setPreferValueKey("setting_hide_pm_start");
		mEndPmHourInput = createLabelValueInput(R.string.hide_end);
		// Like the morning start, the evening end is a label with no preference key, shown as the
		// stored hour followed by the hide_label text.
		mEndPmHourInput.setDefaultValue(DSWConfig.me().getHidePmEnd() + getString(R.string.hide_label));

	}

	@Override
	public void onChanged( BaseInput input, Object oldValue, Object newValue ) {
		super.onChanged(input, oldValue, newValue);
		// Posted for every changed input, checkboxes included, so anything reacting to hide
		// settings hears about each change on this screen.
		ActivityHelper.me().postEvent(new HideHoursEvent());
		onExcludeChanged();
	}

	@Override
	public void onPostCreate( Bundle savedInstanceState ) {
		super.onPostCreate(savedInstanceState);
		// Sets row visibility from the current checkbox values, so the rows match the checkboxes
		// before any input changes.
		onExcludeChanged();
	}

	private void onExcludeChanged( ) {
		// Each checkbox governs only its own group: turning the morning range off leaves the
		// evening rows as the evening checkbox says.
		if ( mEnableAmExcludeInput.getValue() ) {
			mStartAmHourInput.show();
			mEndAmHourInput.show();
		} else {
			mStartAmHourInput.hide();
			mEndAmHourInput.hide();
		}
		if ( mEnablePmExcludeInput.getValue() ) {
			mStartPmHourInput.show();
			mEndPmHourInput.show();
		} else {
			mStartPmHourInput.hide();
			mEndPmHourInput.hide();
		}
	}
}
