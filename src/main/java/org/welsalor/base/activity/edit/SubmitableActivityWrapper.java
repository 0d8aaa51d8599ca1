/*
 * Adds a validate-then-submit step to an input screen: action-bar item 0 hides the keyboard and
 * calls handleSubmit. Subclasses override validate and onSubmit; by default validation passes and
 * submitting does nothing.
 */
package org.welsalor.base.activity.edit;

import android.app.Activity;
import android.os.Bundle;

public class SubmitableActivityWrapper extends InputableActivityWrapper {
	private boolean mSubmitted;
	private boolean mInvalid;

	public SubmitableActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	
	@Override
	protected void initData() {
		super.initData();
		mSubmitted = false;
	}

	public int getSubmitText() {
		return org.welsalor.base.R.string.save;
	}

	@Override
	public void onActionBarItemClicked(int id) {
		if (id == 0) {
			hideSoftInput();
			handleSubmit();
		}
	}

	/**
	 * Runs validate() again rather than reading the mInvalid value stored by the last submit.
	 */
	public boolean checkInvalid() {
		return !validate();
	}

	public void handleSubmit() {
		// Stores the outcome so isInvalid() can report it. A failed check returns before onSubmit.
		if (validate()) {
			mInvalid = false;
		} else {
			mInvalid = true;
			return;
		}
		// The flag is set only for the duration of onSubmit, so a nested handleSubmit call is
		// ignored. isSumbitFinished() returns true only during that call.
		if (!mSubmitted) {
			mSubmitted = true;
			onSubmit();
			mSubmitted = false;
		}
	}

	protected void onSubmit() {
		
	}

	public boolean isSumbitFinished() {
		return mSubmitted;
	}

	protected boolean validate() {
		return true;
	}

	
	public boolean isInvalid() {
		return mInvalid;
	}

	protected void back() {
		finish();
		
	}
}
