/*
 * Builds a padded column holding a name field, a masked password field and a login button. The
 * button runs login, which checks the fields locally, hides the keyboard and sends the request
 * through AppHttpManager. On failure the HttpListener shows the server's message in a toast and
 * leaves the form filled in for another try.
 */
package org.welsalor.base.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.welsalor.base.Config;
import org.welsalor.base.R;
import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.http.AppHttpManager;
import org.welsalor.base.http.core.HttpListener;
import org.welsalor.base.http.core.Result;
import org.welsalor.base.http.result.User;
import org.welsalor.base.http.sync.SyncManager;

/**
 * Signs the user in to the sync server with a name and a password. On success the user is kept
 * in Config, the rows already on this device are handed to that user (SyncManager.clearSyncData)
 * and the sync starts over from the beginning; then the screen closes.
 */
public class UserLoginActivityWrapper extends ActivityWrapper {
	private EditText mName;
	private EditText mPassword;

	public UserLoginActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.login_title));
	}

	@Override
	public View createContentView() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 16dp to pixels using the display density: at density 2.0 the padding is 32px,
		// and the cast drops any fraction.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		mName = new EditText(getActivity());
		mName.setHint(R.string.user_name);
		mName.setSingleLine();
		layout.addView(mName);
		mPassword = new EditText(getActivity());
		mPassword.setHint(R.string.password);
		mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(mPassword);
		Button button = new Button(getActivity());
		button.setText(R.string.login);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		layout.addView(button);
		return layout;
	}

	private void login() {
		// Only the name is trimmed; the password keeps its spaces, so a password made only of
		// spaces passes the check below.
		String name = mName.getText().toString().trim();
		String password = mPassword.getText().toString();
		// If either field is empty, a toast is shown and no request is sent.
		if (name.length() == 0 || password.length() == 0) {
			toastShort(R.string.login_empty);
			return;
		}
		hideSoftInput();
		AppHttpManager.me().sendLoginRequest(name, password, new HttpListener<User>() {
			@Override
			public void onSuccess(Result<User> result) {
				// The user is stored first, because handing the device's rows over and restarting
				// the sync depend on the current user in Config.
				Config.me().setUser(result.getData());
				Config.me().putLocalLong("setting_sync_time", 0);
				SyncManager.me().clearSyncData();
				finish();
			}

			@Override
			public void onFailed(Result<User> result) {
				// The server's message is filled into the login_failed text; the screen stays
				// open.
				Toast.makeText(getActivity(), getString(R.string.login_failed, result.getMessage()), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
