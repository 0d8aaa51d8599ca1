package org.welsalor.base.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

/**
 * Plain shell without a bar. It may have no wrapper (createWrapper() returns null by default);
 * when it has one, the wrapper's content view becomes the content and the lifecycle is forwarded.
 */
public class BaseActivity extends Activity {
	protected ActivityWrapper mWrapper;
	private Bundle mBundle;

	protected ActivityWrapper createWrapper() {
		return null;
	}

	/** The intent extras, never null. */
	public Bundle bundle() {
		if (mBundle == null) {
			Bundle extras = getIntent() == null ? null : getIntent().getExtras();
			mBundle = extras == null ? new Bundle() : extras;
		}
		return mBundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWrapper = createWrapper();
		if (mWrapper != null) {
			mWrapper.onCreate(savedInstanceState);
			View content = mWrapper.createContentView();
			if (content != null) {
				setContentView(content);
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mWrapper != null) {
			mWrapper.onPostCreate(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWrapper != null) {
			mWrapper.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWrapper != null) {
			mWrapper.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mWrapper != null) {
			mWrapper.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWrapper != null) {
			mWrapper.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mWrapper != null) {
			mWrapper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (mWrapper != null) {
			mWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mWrapper != null && mWrapper.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (mWrapper != null) {
			mWrapper.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
}
