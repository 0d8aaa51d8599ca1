/*
 * Adds settings building blocks on top of the input page. newHeader places a grey title and then
 * opens a fresh group, so headers and groups alternate in mContainer. The notification permission
 * flow runs from requestNotificationPermission through the explaining dialog and
 * onRequestPermissionsResult to onGetNotificationPermissionResult, which subclasses override. The
 * add*Input rows take their targets and password state from ActivityHelper, and RefreshListener
 * can be attached to any input so that a change calls requireRefresh.
 */
package org.welsalor.base.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.debug.ConfigOthersActivity;
import org.welsalor.base.activity.edit.InputableActivityWrapper;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.ButtonInput;
import org.welsalor.base.input.LabelValueInput;
import org.welsalor.base.util.Utils;

/**
 * A settings screen: headed groups of inputs that store themselves under their Config keys, plus
 * the shared rows (widget settings, account, app password, version).
 */
public class BaseSettingableActivityWrapper extends InputableActivityWrapper {
	/**
	 * Pairs the requestPermissions call with onRequestPermissionsResult; results carrying any
	 * other request code are ignored there.
	 */
	private static final int REQUEST_NOTIFICATION_PERMISSION = 7101;

	public BaseSettingableActivityWrapper(Activity activity) {
		super(activity);
	}

	/** A section title; inputs created afterwards join the new group under it. */
	protected TextView newHeader(int title) {
		TextView header = new TextView(getActivity());
		header.setText(title);
		header.setTextSize(13);
		header.setTextColor(Color.GRAY);
		int p = Utils.dip2pix(getActivity(), 15);
		// The bottom padding is a third of the rest, so the title sits close to its group; at 45px
		// per side the bottom gets 15px (integer division).
		header.setPadding(p, p, p, p / 3);
		mContainer.addView(header);
		// The group is opened after the header is added, so inputs created next land directly
		// under this title.
		newGroup();
		return header;
	}

	/**
	 * Unlike the inputs, the button goes into the given container, such as mContainer or one made
	 * by addInputContainer, with an equal margin on all four sides.
	 */
	protected Button createSubmitButton(String text, View.OnClickListener l, LinearLayout container) {
		Button button = Utils.createSubmitButton(getActivity(), text);
		button.setOnClickListener(l);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int m = Utils.dip2pix(getActivity(), 15);
		lp.setMargins(m, m, m, m);
		container.addView(button, lp);
		return button;
	}

	/**
	 * Asks for the notification permission, explaining why first; the answer goes to
	 * onGetNotificationPermissionResult.
	 */
	protected void requestNotificationPermission(String description) {
		// Before Android 13 (TIRAMISU) there is no runtime notification permission, and a
		// permission already granted needs no asking; in both cases true is reported at once,
		// without a dialog.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || getActivity().checkSelfPermission(
				Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
			onGetNotificationPermissionResult(true);
			return;
		}
		// The dialog is not cancelable, so the user must choose: Cancel reports false immediately,
		// while OK hands over to the system prompt, whose answer comes back through
		// onRequestPermissionsResult.
		new AlertDialog.Builder(getActivity()).setTitle(R.string.permission_title).setMessage(description)
				.setCancelable(false)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onGetNotificationPermissionResult(false);
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS},
								REQUEST_NOTIFICATION_PERMISSION);
					}
				}).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
			// An empty grantResults array, as when the request is interrupted, counts as denied.
			onGetNotificationPermissionResult(grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	protected void onGetNotificationPermissionResult(boolean granted) {
	}

	/** A widget's configure screen gives the widget its first rows: the system sends no update then. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a screen started with a widget id, that is, as a widget's configure screen,
		// triggers the update.
		if (getIntent() != null && getIntent().hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
			ActivityHelper.me().updateWidget();
		}
	}

	protected void addWidgetSettingsInput() {
		createButtonInput(R.string.widget_settings, ActivityHelper.me().getWidgetSettingsActivityClass());
	}

	protected void addAccountInput() {
		createButtonInput(R.string.account, ActivityHelper.me().getUserLoginActivityClass());
	}

	/** The app password row: shows whether one is set; tapping it sets a new one or clears it. */
	protected void addPrivacyInput() {
		// A one-element array lets the click listener, which is built before createButtonInput
		// returns, reach its own row once holder[0] is assigned.
		final ButtonInput[] holder = new ButtonInput[1];
		holder[0] = createButtonInput(R.string.app_password, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText edit = new EditText(getActivity());
				edit.setHint(R.string.app_password_hint);
				edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				new AlertDialog.Builder(getActivity()).setTitle(R.string.app_password).setView(edit)
						.setNegativeButton(android.R.string.cancel, null)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Whatever was typed is passed on, empty text included;
								// updatePrivacyTips then shows whatever state ActivityHelper
								// reports afterwards.
								ActivityHelper.me().setAppPassword(edit.getText().toString());
								updatePrivacyTips(holder[0]);
							}
						}).show();
			}
		});
		// Sets the initial tip from the current state, before any tap.
		updatePrivacyTips(holder[0]);
	}

	private void updatePrivacyTips(ButtonInput input) {
		input.setTips(ActivityHelper.me().hasAppPassword() ? R.string.app_password_on : R.string.app_password_off);
	}

	/** The installed version. */
	protected void addCheckUpdateInput() {
		LabelValueInput input = createLabelValueInput(R.string.version);
		try {
			// Flags 0 asks PackageManager for the basic package info only, which includes
			// versionName.
			input.setDefaultValue(getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the row stays without a value and the exception text goes to
			// Utils.error.
			Utils.error(this, e.toString());
		}
	}

	/** Rows a sliding menu would otherwise hold: here only the debug screen, in debug builds. */
	protected void createInputIfNoSlidingMenu() {
		if (!enableSlidingMenu() && ActivityHelper.me().enableDebug()) {
			createButtonInput(R.string.debug_others, ConfigOthersActivity.class);
		}
	}

	/** Asks the other screens to reload after a change. */
	public class RefreshListener implements BaseInput.OnValueChangedListener {
		@Override
		public void onChanged(BaseInput input, Object oldValue, Object newValue) {
			requireRefresh();
		}
	}
}
