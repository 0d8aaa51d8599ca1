/*
 * Settings page for one home-screen widget: a date range choice and a hide-finished checkbox, each
 * persisted under a preference key, with this wrapper registered as the listener for both. Any
 * change sets Config's widget update flag. When the launching intent asks for it, a finish button
 * returns the widget id with RESULT_OK and closes the activity, as Android expects of a widget
 * configuration activity.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.welsalor.base.Config;
import org.welsalor.base.activity.settings.BaseSettingableActivityWrapper;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.CheckboxInput;
import org.welsalor.dsw.R;
import org.welsalor.dsw.core.DSWConfig;

public class ScheduleWidgetSettingableActivityWrapper extends BaseSettingableActivityWrapper {

    private ArraySingleSelectInput mDateInput;
    private CheckboxInput mHideFinishedInput;
    /**
     * Filled from the intent extras in initData. With no extras at all, both keep their Java
     * defaults, 0 and false, so no finish button is shown.
     */
    private int mAppWidgetId;
    private boolean mShowFinishedBtn;

    public ScheduleWidgetSettingableActivityWrapper(Activity activity) {
        super(activity);
    }


    @Override
    protected void initData() {
        super.initData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing widget id falls back to INVALID_APPWIDGET_ID, and a missing _show_btn_
            // flag defaults to true.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            mShowFinishedBtn = extras.getBoolean("_show_btn_", true);
        }

    }

    @Override
    protected void createAllInput() {
        super.createAllInput();

        mDateInput = createArraySingleSelectInput(R.string.date_range, R.array.date_range_labels);
        mDateInput.setPreferValueKey("setting_widget_range");
        mDateInput.addValueChangedListener(this);
        // The range defaults to index 1 (today) when setting_show_today_only was set, otherwise to
        // index 0 (all), as the widget reads it.
        mDateInput.setDefaultValue(DSWConfig.me().getBoolean("setting_show_today_only", false) ? 1
                : 0);

        mHideFinishedInput = createCheckboxInput(R.string.hide_finished);
        mHideFinishedInput.setPreferValueKey("setting_hide_finished");
        mHideFinishedInput.addValueChangedListener(this);
        mHideFinishedInput.setDefaultValue(false);

        // Reads mShowFinishedBtn, so it relies on initData having run before createAllInput.
        if (mShowFinishedBtn) {
            newGroup();
            createSubmitButton(getString(R.string.finish_setting), new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            // The widget id is returned in the result so the launcher can match it
                            // to the widget being configured.
                            Intent result = new Intent();
                            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(Activity.RESULT_OK, result);
                            finish();
                        }
                    }, mContainer);
        }
    }

    @Override
    protected void initAllInput() {
        super.initAllInput();
    }

    @Override
    public void onChanged(BaseInput input, Object oldVal, Object newVal) {
        // Called for both inputs. Any change, whatever its value, marks the widget for update.
        super.onChanged(input, oldVal, newVal);
        Config.me().setUpdateWidget(true);
    }
}
