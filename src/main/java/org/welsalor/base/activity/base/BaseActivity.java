/*
 * Each platform callback runs FragmentActivity's own handling first and then the wrapper's, with
 * two exceptions. In onDestroy the wrapper goes first. For keys, back and menus the wrapper sees
 * the event before the platform does. With no wrapper every override falls through to plain
 * FragmentActivity behaviour, so a subclass opts in only by overriding createWrapper().
 */
package org.welsalor.base.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Shell of a screen. It creates its wrapper with createWrapper() (null by default: then it is a
 * plain activity), installs the wrapper's content view when it has one, and forwards the
 * lifecycle, results, keys and menus to the wrapper.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Assigned once in onCreate and null before that; every forwarding method checks it, so
	 * callbacks never call a missing wrapper.
	 */
	protected ActivityWrapper mWrapper;
	private Bundle mBundle;

	protected ActivityWrapper createWrapper() {
		return null;
	}

	public ActivityWrapper getWrapper() {
		return mWrapper;
	}

	/** The intent extras, never null. */
	public Bundle bundle() {
		// Filled on the first call and reused afterwards, so a later setIntent does not change the
		// result; with no intent or no extras an empty Bundle is cached instead.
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
			// The wrapper's onCreate runs before createContentView, so whatever it reads from
			// savedInstanceState is ready when the view is built; a null view leaves the content
			// unset.
			mWrapper.onCreate(savedInstanceState);
			View content = mWrapper.createContentView();
			if (content != null) {
				installContentView(content);
			}
		}
	}

	/** Puts the wrapper's content view on the screen. */
	protected void installContentView(View content) {
		setContentView(content);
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
		// Reversed order: the wrapper tears down before super.onDestroy runs, while the activity
		// has not yet finished its own teardown.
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
		// A true from the wrapper consumes the key and skips the platform handling; false lets
		// FragmentActivity process it.
		if (mWrapper != null && mWrapper.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mWrapper != null && mWrapper.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// When a wrapper exists super is never called, so finishing the screen on back is the
		// wrapper's job.
		if (mWrapper != null) {
			mWrapper.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Parsed as (wrapper present && wrapper result) || super, so super runs only when there is
		// no wrapper or it returned false; a true from the wrapper skips super entirely.
		return mWrapper != null && mWrapper.onCreateOptionsMenu(menu) || super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mWrapper != null && mWrapper.onPrepareOptionsMenu(menu) || super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mWrapper != null && mWrapper.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
