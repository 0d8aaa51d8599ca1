/*
 * Asks for the app password in a modal dialog; mUnlocked and mDialog keep it from asking again
 * after success or stacking a second dialog while one shows.
 */
package org.welsalor.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.R;
import org.welsalor.base.bridge.PrivacyBridge;

/**
 * App password. When Config "setting_app_password" is set, checkLogin asks for it once per run of
 * the app; a wrong entry asks again, cancel closes the screen, "forgot" opens the reset screen.
 */
public class PrivacyBridgeImpl implements PrivacyBridge {
	/**
	 * Once true it stays true for this object, so later checks return at once.
	 */
	private boolean mUnlocked;
	private AlertDialog mDialog;

	@Override
	public void checkLogin(final Activity act) {
		final String password = Config.me().getString(KEY_PASSWORD, null);
		// An unset or empty password means no lock at all.
		if (mUnlocked || TextUtils.isEmpty(password) || (mDialog != null && mDialog.isShowing())) {
			return;
		}
		final EditText input = new EditText(act);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Not cancelable, so back or an outside tap cannot dismiss it; only the three buttons
		// close it.
		mDialog = new AlertDialog.Builder(act)
				.setTitle(R.string.input_password)
				.setView(input)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (password.equals(input.getText().toString())) {
							mUnlocked = true;
						} else {
							Toast.makeText(act, R.string.wrong_password, Toast.LENGTH_SHORT).show();
							// Clearing the field lets the recursive call get past the showing
							// check and open a fresh prompt.
							mDialog = null;
							checkLogin(act);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
					}
				})
				.setNeutralButton(R.string.forget_password, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Class clz = ActivityHelper.me().getResetPasswordActivityClass();
						// Without a reset screen, the current screen is still finished.
						if (clz != null) {
							act.startActivity(new Intent(act, clz));
						}
						act.finish();
					}
				})
				.show();
	}
}
