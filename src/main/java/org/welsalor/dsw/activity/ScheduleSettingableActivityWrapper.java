/*
 * Builds the schedule app's settings screen as a run of headed sections: basic options, tab
 * visibility, list, week and calendar view options, reminders, and common account items. Each
 * input is bound to a preference key and a default. Change listeners post an event, ask
 * ActivityHelper to update tabs, refresh through RefreshListener, or show and hide a dependent
 * input. The list, week and calendar sections keep their header and group so the matching tab
 * toggle can hide them, and the same keys are read again on every resume. Turning on the
 * persistent notification goes through a permission request, and onGetNotificationPermissionResult
 * decides whether the toggle stays on.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.activity.settings.BaseSettingableActivityWrapper;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.FontSizeInput;
import org.welsalor.base.input.InputGroup;
import org.welsalor.base.input.LabelValueIntoInput;
import org.welsalor.base.input.RingtoneInput;
import org.welsalor.base.input.ToggleCheckboxInput;
import org.welsalor.dsw.R;
import org.welsalor.dsw.UpdateCalendarEvent;
import org.welsalor.dsw.core.DSWActivityHelper;
import org.welsalor.dsw.core.ShowDaysChangedEvent;
import org.welsalor.dsw.core.ShowLunarDayChangedEvent;
import org.welsalor.dsw.util.DSUtils;

public class ScheduleSettingableActivityWrapper extends BaseSettingableActivityWrapper {


    /**
     * Header and input group of each view section, captured as the section is built so a tab
     * toggle can hide both together. They stay null until createAllInput has run, so the
     * visibility methods below must not be called earlier.
     */
    private TextView mListViewSettingsHeader;
    private InputGroup mListViewSettingsGroup;
    private TextView mWeekViewSettingsHeader;
    private InputGroup mWeekViewSettingsGroup;
    private TextView mCalendarViewSettingsHeader;
    private InputGroup mCalendarViewSettingsGroup;

    private RingtoneInput mRingtoneInput;

    /**
     * Label rows whose values are edited outside this screen (another activity, or a dialog). They
     * are refreshed in onResume rather than bound to a preference key.
     */
    private LabelValueIntoInput mHideHoursInput;
    private LabelValueIntoInput mShowDaysInput;

    public ScheduleSettingableActivityWrapper(Activity activity) {
        super(activity);
    }


    /**
     * Reads the same key and default (true) that the list tab toggle writes, so the section is
     * shown exactly when the tab is enabled. GONE also removes the section from layout instead of
     * leaving a blank gap.
     */
    public void onListTabVisibilityChanged() {
        boolean visible = Config.me().getBoolean("setting_show_list_tab", true);
        mListViewSettingsHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
        mListViewSettingsGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern as the list section, keyed on the week tab setting.
     */
    public void onWeekTabVisibilityChanged() {
        boolean visibile = Config.me().getBoolean("setting_show_week_tab", true);
        mWeekViewSettingsHeader.setVisibility(visibile ? View.VISIBLE : View.GONE);
        mWeekViewSettingsGroup.setVisibility(visibile ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern again, keyed on the calendar tab setting.
     */
    public void onCalendarTabVisibilityChanged() {
        boolean visibile = Config.me().getBoolean("setting_show_calendar_tab", true);
        mCalendarViewSettingsHeader.setVisibility(visibile ? View.VISIBLE : View.GONE);
        mCalendarViewSettingsGroup.setVisibility(visibile ? View.VISIBLE : View.GONE);
    }

    /**
     * persistNotifyInput stays null when isUnderMarketVerify() is true, because it is never
     * created. persistNotifyTodayInput is always created.
     */
    private ToggleCheckboxInput persistNotifyInput;
    private ToggleCheckboxInput persistNotifyTodayInput;
    private void createBasicSettings() {
        newHeader(R.string.basic_setting);
        if (!Config.me().isUnderMarketVerify()) {
            persistNotifyInput = createToggleCheckboxInput(R.string.persit_notification);
            persistNotifyInput.setPreferValueKey("setting_persist_notification");
            persistNotifyInput.setDefaultValue(false);
            persistNotifyInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
                @Override
                public void onChanged(BaseInput input, Object oldValue, Object newValue) {
                    // Switching on does not reveal the today option yet; that waits for the
                    // permission result. Switching off hides the today option and cancels the
                    // persistent notification straight away.
                    if (persistNotifyInput.getValue()) {
                        requestNotificationPermission(getString(R.string.permission_description_notification));
                    } else {
                        persistNotifyTodayInput.hide();
                        DSWActivityHelper.me().cancelPersistNotification(
                                getApplicationContext(), 10006L);
                        ActivityHelper.me().logEvent("close_notification");
                    }
                }
            });
        }

        // Created even when its parent toggle is absent. onPostCreate then keeps it hidden unless
        // the parent exists and is on.
        persistNotifyTodayInput = createToggleCheckboxInput(R.string.persit_notification_today);
        persistNotifyTodayInput.setPreferValueKey("setting_persist_notification_TODAY");
        persistNotifyTodayInput.setDefaultValue(false);
        persistNotifyTodayInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldValue, Object newValue) {
                // The today option only changes what the existing notification shows, so it just
                // asks for an update.
                DSWActivityHelper.me().updateNotification();
            }
        });

        ToggleCheckboxInput hideFinishBtnInput = createToggleCheckboxInput(R.string.hide_finish_btn);
        hideFinishBtnInput.setPreferValueKey("setting_hide_finish_btn");
        hideFinishBtnInput.setDefaultValue(true);
        hideFinishBtnInput.addValueChangedListener(new RefreshListener());

        // The lunar day toggle is offered only when the language is not English, and it defaults
        // to on. A change is broadcast as ShowLunarDayChangedEvent.
        if (!Config.me().isEnLanguage()) {
            ToggleCheckboxInput lunarInput = createToggleCheckboxInput(R.string.show_lunar);
            lunarInput.setPreferValueKey("setting_show_lunar");
            lunarInput.setDefaultValue(true);
            lunarInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
                @Override
                public void onChanged(BaseInput input, Object oldValue, Object newValue) {
                    ActivityHelper.me().postEvent(new ShowLunarDayChangedEvent());
                }
            });
        }
        addWidgetSettingsInput();

        // Opens the tag list screen; the activity class comes from ActivityHelper.
        createButtonInput(R.string.tag_management, ActivityHelper.me().getTagListActivityClass());
    }

    private void createVisibilitySettings() {
        newHeader(R.string.tab_visibity_settings);
        // Every tab toggle persists its own key and then calls requireUpdateTab. The list, week
        // and calendar toggles first show or hide their settings section. The state and tag
        // toggles have no section, so they only request the tab update.
        ToggleCheckboxInput listTabInput = createToggleCheckboxInput(R.string.normal_list, "\ue747");
        listTabInput.setPreferValueKey("setting_show_list_tab");
        listTabInput.setDefaultValue(true);
        listTabInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldVal, Object newVal) {
                onListTabVisibilityChanged();
                ActivityHelper.me().requireUpdateTab();
            }
        });

        ToggleCheckboxInput weekTabInput = createToggleCheckboxInput(R.string.time_list, "\ue68d");
        weekTabInput.setPreferValueKey("setting_show_week_tab");
        weekTabInput.setDefaultValue(true);
        weekTabInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldVal, Object newVal) {
                onWeekTabVisibilityChanged();
                ActivityHelper.me().requireUpdateTab();
            }
        });

        ToggleCheckboxInput calendarTabInput = createToggleCheckboxInput(R.string.calendar, "\ue66c");
        calendarTabInput.setPreferValueKey("setting_show_calendar_tab");
        calendarTabInput.setDefaultValue(true);
        calendarTabInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldVal, Object newVal) {
                onCalendarTabVisibilityChanged();
                ActivityHelper.me().requireUpdateTab();
            }
        });

        ToggleCheckboxInput stateTabInput = createToggleCheckboxInput(R.string.state, "\ue669");
        stateTabInput.setPreferValueKey("setting_show_state_tab");
        stateTabInput.setDefaultValue(true);
        stateTabInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldVal, Object newVal) {
                ActivityHelper.me().requireUpdateTab();
            }
        });

        ToggleCheckboxInput tagTabInput = createToggleCheckboxInput(R.string.tag, "\ue7a2");
        tagTabInput.setPreferValueKey("setting_show_tag_tab");
        tagTabInput.setDefaultValue(true);
        tagTabInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldVal, Object newVal) {
                ActivityHelper.me().requireUpdateTab();
            }
        });


    }
    @Override
    protected void onGetNotificationPermissionResult(boolean granted) {
        super.onGetNotificationPermissionResult(granted);
        // If granted, the notification is refreshed and the today option appears. If denied, the
        // parent toggle is switched back off, so it does not stay on without permission.
        if (granted) {
            DSWActivityHelper.me().updateNotification();
            persistNotifyTodayInput.show();
        } else {
            persistNotifyInput.setInputValue(false);
        }
    }

    private void createListViewSettings() {
        mListViewSettingsHeader = newHeader(R.string.list_view_settings);
        // Read right after newHeader and before any input is added, so the stored group is the one
        // this section's inputs go into.
        mListViewSettingsGroup = mCurrentGroup;
        ToggleCheckboxInput repeatOnceInput = createToggleCheckboxInput(R.string.repeat_once);
        repeatOnceInput.setPreferValueKey("setting_repeat_once");
        repeatOnceInput.setDefaultValue(false);
        repeatOnceInput.addValueChangedListener(new RefreshListener());
    }

    private void createWeekViewSettings() {
        mWeekViewSettingsHeader = newHeader(R.string.week_view_settings);
        mWeekViewSettingsGroup = mCurrentGroup;

        // Font size defaults to 12 and triggers a refresh on change.
        FontSizeInput fontSizeInput = createFontSizeInput(R.string.font_size);
        fontSizeInput.setPreferValueKey("setting_font_size");
        fontSizeInput.setDefaultValue(12);
        fontSizeInput.addValueChangedListener(new RefreshListener());

        // Opens the hide-hours screen. Its label is recomputed in onResume when the user comes
        // back.
        mHideHoursInput = createLabelValueIntoInput(R.string.hide_hours, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActivityHelper.me().getHideHoursSettingActivityClass());
            }
        });

        mShowDaysInput = createLabelValueIntoInput(R.string.set_show_days, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog index maps into this array, so the stored count can only be 1, 2, 3,
                // 5 or 7. For example, index 3 gives "5", which is stored as 5 under ds_show_days
                // and shown as 5 followed by show_days_label. onResume builds the same label, with
                // 3 as its default.
                final String[] days = new String[]{"1", "2", "3", "5", "7"};
                ActivityHelper.me().showItemsDialog(getActivity(), R.string.show_days, days, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        int numDays = Integer.valueOf(days[index]);
                        Config.me().putInt("ds_show_days", numDays);
                        ActivityHelper.me().postEvent(new ShowDaysChangedEvent());
                        mShowDaysInput.setInputValue(numDays + getString(R.string.show_days_label));
                    }
                });
            }
        });

        // The holiday background option exists only when forGooglePlay() is false.
        if (!ActivityHelper.me().forGooglePlay()) {
            ToggleCheckboxInput hideBackgroundInput = createToggleCheckboxInput(R.string.hide_holiday_background);
            hideBackgroundInput.setPreferValueKey("setting_hide_holiday_background");
            hideBackgroundInput.setDefaultValue(false);
            hideBackgroundInput.addValueChangedListener(new RefreshListener());
        }
    }



    private void createCalendarViewSettings() {
        mCalendarViewSettingsHeader = newHeader(R.string.calendar_view_settings);
        mCalendarViewSettingsGroup = mCurrentGroup;
        ToggleCheckboxInput hideFinishedInput = createToggleCheckboxInput(R.string.calendar_hide_finished);
        hideFinishedInput.setPreferValueKey("setting_calednar_hide_finished");
        hideFinishedInput.setDefaultValue(false);
        hideFinishedInput.addValueChangedListener(new RefreshListener());


        // The stored value is an index into R.array.weeks, defaulting to 0. A change posts
        // UpdateCalendarEvent instead of using RefreshListener.
        ArraySingleSelectInput weekFirstDayInput = createArraySingleSelectInput(R.string.week_first_day, R.array.weeks);
        weekFirstDayInput.setPreferValueKey("setting_week_first_day");
        weekFirstDayInput.setDefaultValue(0);
        weekFirstDayInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {

            @Override
            public void onChanged(BaseInput input, Object oldVal, Object newVal) {
                ActivityHelper.me().postEvent(new UpdateCalendarEvent());
            }
        });

        ToggleCheckboxInput calendarDivide = createToggleCheckboxInput(R.string.calendar_divide);
        calendarDivide.setTips(R.string.calendar_divide_tips);
        calendarDivide.setPreferValueKey("setting_calendar_divide");
        calendarDivide.setDefaultValue(true);
        calendarDivide.addValueChangedListener(new RefreshListener());
    }

    private ToggleCheckboxInput mRemindRingtoneInput;
    /**
     * The reminder section is the only place persistent state drives visibility between inputs
     * here: the ringtone picker follows the ringtone toggle.
     */
    private void createRemindSettings() {
        newHeader(R.string.remind_settings);

        mRemindRingtoneInput = createToggleCheckboxInput(R.string.remind_ringtone_ds);
        mRemindRingtoneInput.setPreferValueKey("ds_remind_ringtone");
        mRemindRingtoneInput.setDefaultValue(true);
        mRemindRingtoneInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
            @Override
            public void onChanged(BaseInput input, Object oldVal, Object newVal) {
                onRemindRingtoneChanged();
            }
        });

        // No default is set. onPostCreate falls back to the system default when the stored
        // ringtone is invalid.
        mRingtoneInput = createRingtoneInput(R.string.ringtone);
        mRingtoneInput.setPreferValueKey("ds_ringtone");

        // Has no listener; its value is only persisted under ds_remind_vibrate.
        ToggleCheckboxInput vibrateInput = createToggleCheckboxInput(R.string.vibrate_ds);
        vibrateInput.setPreferValueKey("ds_remind_vibrate");
        vibrateInput.setDefaultValue(true);
    }

    @Override
    protected void createAllInput() {
        // Base inputs come first, then the sections in this order, which is also their order on
        // screen. The visibility sections must exist before onResume calls the tab visibility
        // methods.
        super.createAllInput();

        createBasicSettings();
        createVisibilitySettings();
        createListViewSettings();
        createWeekViewSettings();
        createCalendarViewSettings();
        createRemindSettings();

        // The common group holds the account, privacy and update entries, plus extra inputs when
        // there is no sliding menu.
        newHeader(R.string.common);

        addAccountInput();
        addPrivacyInput();
        addCheckUpdateInput();
        createInputIfNoSlidingMenu();
    }

    /**
     * Needs both reminder inputs, so it is safe only after createRemindSettings.
     */
    private void onRemindRingtoneChanged() {
        mRingtoneInput.setVisibility(mRemindRingtoneInput.getValue() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both labels are reread here because their values can change while another screen is in
        // front.
        mHideHoursInput.setInputValue(DSUtils.getHideHoursLabel(getApplicationContext()));

        int numDays = Config.me().getInt("ds_show_days", 3);
        mShowDaysInput.setInputValue(numDays + getString(R.string.show_days_label));

        // The sections follow their tabs, which may have been hidden before this screen opened.
        onListTabVisibilityChanged();
        onWeekTabVisibilityChanged();
        onCalendarTabVisibilityChanged();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The change listeners fire only on changes, so the initial state is applied here. The
        // ringtone is repaired first, then the picker visibility and the today option are matched
        // to their parent toggles.
        if (mRingtoneInput.isInvalid()) {
            mRingtoneInput.setToSystemDefault();
        }
        onRemindRingtoneChanged();

        // persistNotifyInput is not created while under market verification
        if (persistNotifyInput != null && persistNotifyInput.getValue()) {
            persistNotifyTodayInput.show();
        } else {
            persistNotifyTodayInput.hide();
        }
    }

}
