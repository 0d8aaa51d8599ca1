package org.welsalor.base.activity.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import org.welsalor.base.Config;

/**
 * Adds or edits one item: mId comes from the "_id_" extra (-1, no extra: a new item). Submitting
 * validates the inputs (validateInput: a string id, shown as a toast, stops it), then onSave
 * stores the item and the screen closes.
 */
public class EditableActivityWrapper extends SubmitableActivityWrapper {
	protected long mId = -1;

	public EditableActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	protected void initData() {
		super.initData();
		mId = bundle().getLong("_id_", -1);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		int title = mId > 0 ? getTitleForEdit() : getTitleForNew();
		if (title != 0) {
			setTitle(getString(title));
		}
	}

	protected int getTitleForNew() {
		return 0;
	}

	protected int getTitleForEdit() {
		return 0;
	}

	@Override
	protected boolean validate() {
		int error = validateInput();
		if (error != 0) {
			toastShort(error);
			return false;
		}
		return super.validate();
	}

	@Override
	protected void onSubmit() {
		super.onSubmit();
		onSave();
		requireRefresh();
		finish();
	}

	protected void onSave() {
	}

	/** Explains, once, what to do when reminders come late. */
	protected void showRemindHelp() {
		if (Config.me().getLocalBoolean("flag_remind_help_shown")) {
			return;
		}
		Config.me().putLocalBoolean("flag_remind_help_shown", true);
		String app = getString(org.welsalor.base.R.string.app_name);
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(org.welsalor.base.R.string.remind_help_title, app))
				.setMessage(getString(org.welsalor.base.R.string.remind_help_content, app, app))
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
