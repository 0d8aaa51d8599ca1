package org.welsalor.base.activity.common;

import android.app.Activity;
import android.os.Bundle;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.activity.edit.SubmitableActivityWrapper;
import org.welsalor.base.input.EditInput;

/**
 * Turns the app password off for someone who forgot it: they must type a text that their own data
 * contains (isTextIncluded decides).
 */
public class ResetPasswordActivityWrapper extends SubmitableActivityWrapper {
	private EditInput mTextInput;

	public ResetPasswordActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	protected void createAllInput() {
		super.createAllInput();
		mTextInput = createEditInput(R.string.reset_password_text);
		mTextInput.setTips(R.string.reset_password_tips);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setTitle(getString(R.string.reset_password));
	}

	@Override
	protected boolean validate() {
		String text = mTextInput.getValue().trim();
		if (text.length() == 0 || !isTextIncluded(text)) {
			mTextInput.setInvalidState();
			toastShort(R.string.reset_password_wrong);
			return false;
		}
		return super.validate();
	}

	@Override
	protected void onSubmit() {
		super.onSubmit();
		ActivityHelper.me().setAppPassword(null);
		toastShort(R.string.reset_password_done);
		finish();
	}

	/** Whether the user's data contains the text. */
	protected boolean isTextIncluded(String text) {
		return false;
	}
}
