package org.welsalor.base.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melnykov.fab.FloatingActionButton;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;

import de.greenrobot.event.EventBus;

import greendroid.widget.ActionBar;

import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.Config;
import org.welsalor.base.R;
import org.welsalor.base.event.RefreshEvent;
import org.welsalor.base.event.SyncFinishEvent;
import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.ButtonInput;
import org.welsalor.base.input.DatePeriodInput;
import org.welsalor.base.input.DateTimeInput;
import org.welsalor.base.input.EditInput;
import org.welsalor.base.input.FontSizeInput;
import org.welsalor.base.input.LabelValueIntoInput;
import org.welsalor.base.input.TagInput;
import org.welsalor.base.input.ToggleCheckboxInput;
import org.welsalor.base.util.DatePeriodUtil;
import org.welsalor.base.viewbuilder.BaseViewBuilder;
import org.welsalor.base.viewbuilder.TextViewBuilder;
import org.welsalor.base.viewbuilder.VB;

/**
 * Logic of one screen. The shell activity creates it with createWrapper(), forwards its lifecycle
 * to it, and the wrapper is registered on the event bus while the screen lives.
 */
public class ActivityWrapper implements DroppyClickCallbackInterface {
	private final Activity mActivity;
	/** Main-looper handler; its messages go to handleMsg. */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	protected FloatingActionButton mFloatingActionButton;
	/** The intent extras, the same object bundle() returns. */
	protected Bundle myBundle;
	private View mMenuAnchor;

	public ActivityWrapper(Activity activity) {
		mActivity = activity;
	}

	// ---- lifecycle, forwarded by the shell ----

	public void onCreate(Bundle savedInstanceState) {
		myBundle = bundle();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public void onPostCreate(Bundle savedInstanceState) {
	}

	/** Every resume reloads the screen, so changes made on other screens show up. */
	public void onResume() {
		refresh();
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void onBackPressed() {
		finish();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/** The position of the tapped item in the shell's action bar, in the order they were added. */
	public void onActionBarItemClicked(int id) {
	}

	public void refresh() {
	}

	public void onEventMainThread(SyncFinishEvent event) {
		updateSyncView();
	}

	public void onEventMainThread(RefreshEvent event) {
		refresh();
	}

	protected void updateSyncView() {
	}

	protected boolean handleMsg(Message msg) {
		return false;
	}

	/** Content the shell installs (below its bar) when not null. */
	public View createContentView() {
		return null;
	}

	public boolean enableSlidingMenu() {
		return false;
	}

	// ---- inputs ----

	/** Called by every create*Input factory; adds the input nowhere. */
	protected void onInputCreate(BaseInput input) {
	}

	/** Hands a created input to onInputCreate and returns it. */
	protected <T extends BaseInput> T addInput(T input) {
		onInputCreate(input);
		return input;
	}

	protected DateTimeInput createDateTimeInput(int label, int type) {
		return addInput(new DateTimeInput(getActivity(), label, type));
	}

	protected ArraySingleSelectInput createArraySingleSelectInput(int label, int arrayRes) {
		return addInput(new ArraySingleSelectInput(getActivity(), label, arrayRes));
	}

	protected TagInput createTagInput(int label) {
		return addInput(new TagInput(getActivity(), label));
	}

	protected EditInput createEditInput(int label) {
		return createEditInput(label, false);
	}

	protected EditInput createEditInput(int label, boolean multiLine) {
		return addInput(new EditInput(getActivity(), label, multiLine));
	}

	protected DatePeriodInput createDatePeriodInput() {
		return createDatePeriodInput(DatePeriodUtil.TYPE_MONTH, false);
	}

	protected DatePeriodInput createDatePeriodInput(int defPeriodType, boolean hideQuarter) {
		return addInput(new DatePeriodInput(getActivity(), defPeriodType, hideQuarter));
	}

	protected ButtonInput createButtonInput(int label, boolean showInto, View.OnClickListener l) {
		return addInput(new ButtonInput(getActivity(), label, showInto, l));
	}

	// ---- activity delegates ----

	public Activity getActivity() {
		return mActivity;
	}

	public Context getApplicationContext() {
		return mActivity.getApplicationContext();
	}

	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	public String getString(int resId, Object... args) {
		return mActivity.getString(resId, args);
	}

	public Resources getResources() {
		return mActivity.getResources();
	}

	public LayoutInflater getLayoutInflater() {
		return mActivity.getLayoutInflater();
	}

	public View findViewById(int id) {
		return mActivity.findViewById(id);
	}

	public BaseViewBuilder view(int id) {
		return VB.view(findViewById(id));
	}

	public TextViewBuilder textView(int id) {
		return VB.textView(mActivity, id);
	}

	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	public void startActivity(Class cls) {
		startActivity(new Intent(mActivity, cls));
	}

	/** The bundle becomes the started screen's extras. */
	public void startActivity(Class cls, Bundle extras) {
		Intent intent = new Intent(mActivity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public void finish() {
		mActivity.finish();
	}

	public void setResult(int resultCode, Intent data) {
		mActivity.setResult(resultCode, data);
	}

	public Intent getIntent() {
		return mActivity.getIntent();
	}

	/** The intent extras, never null. */
	public Bundle bundle() {
		if (myBundle == null) {
			Bundle extras = mActivity.getIntent() == null ? null : mActivity.getIntent().getExtras();
			myBundle = extras == null ? new Bundle() : extras;
		}
		return myBundle;
	}

	public FragmentManager getSupportFragmentManager() {
		return ((FragmentActivity) mActivity).getSupportFragmentManager();
	}

	public void setTitle(CharSequence title) {
		mActivity.setTitle(title);
	}

	public void hideSoftInput() {
		View focus = mActivity.getCurrentFocus();
		if (focus == null) {
			focus = mActivity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@SuppressWarnings("deprecation")
	public void startManagingCursor(Cursor c) {
		mActivity.startManagingCursor(c);
	}

	/** Safe from any thread. */
	public static void toastShort(final int resId) {
		toast(resId, Toast.LENGTH_SHORT);
	}

	public static void toastLong(final int resId) {
		toast(resId, Toast.LENGTH_LONG);
	}

	private static void toast(final int resId, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Config.me().getAppContext(), resId, duration).show();
			}
		});
	}

	protected void logEvent(String event) {
		ActivityHelper.me().logEvent(event);
	}

	protected void requireRefresh() {
		ActivityHelper.me().requireRefresh();
	}

	/** A handle on the shell for bar controls, or null when the shell offers none. */
	public ActivityCommons.ActivityHandler getActivityHandler() {
		return mActivity instanceof ActivityCommons.ActivityHandler ? (ActivityCommons.ActivityHandler) mActivity : null;
	}

	/** runInBackground on a worker thread, then runInMainThread on the main thread. */
	protected void startAsyncTask(final ActivityCommons.AsyncTaskHandler h) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				h.runInBackground();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						h.runInMainThread();
					}
				});
			}
		}).start();
	}

	// ---- floating action button ----

	/**
	 * Adds the add button at the bottom right of the content (above a shell's tab bar) once; later
	 * calls only set the listener.
	 */
	protected void initFloatingActionButton(View.OnClickListener l) {
		if (mFloatingActionButton == null) {
			mFloatingActionButton = new FloatingActionButton(mActivity);
			int size = dp(56);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
			lp.setMargins(0, 0, dp(16), dp(16));
			View frame = mActivity.findViewById(R.id.content_frame);
			((ViewGroup) (frame != null ? frame : mActivity.findViewById(android.R.id.content))).addView(mFloatingActionButton, lp);
		}
		mFloatingActionButton.setOnClickListener(l);
	}

	protected void hideFloatingActionBar() {
		if (mFloatingActionButton != null) {
			mFloatingActionButton.hide();
		}
	}

	// ---- context menu (Droppy) ----

	/** Anchors the menu on a view; a view made with a non-activity context gets a stand-in anchor at its place. */
	public DroppyMenuPopup.Builder contextMenuBuilder(View anchor) {
		Context c = anchor.getContext();
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		if (c instanceof Activity) {
			return new DroppyMenuPopup.Builder(mActivity, anchor).setOnClick(this);
		}
		int[] at = new int[2];
		int[] content = new int[2];
		anchor.getLocationInWindow(at);
		mActivity.findViewById(android.R.id.content).getLocationInWindow(content);
		return anchorAt(at[0] - content[0], at[1] - content[1], anchor.getWidth(), anchor.getHeight());
	}

	/** Anchors the menu on a rectangle given in the coordinates of the content below the bar. */
	public DroppyMenuPopup.Builder contextMenuBuilder(RectF rect) {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		int barHeight = 0;
		View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
		if (root instanceof ViewGroup && ((ViewGroup) root).getChildAt(0) instanceof ActionBar) {
			barHeight = ((ViewGroup) root).getChildAt(0).getHeight();
		}
		return anchorAt((int) rect.left, (int) rect.top + barHeight, (int) rect.width(), (int) rect.height());
	}

	private DroppyMenuPopup.Builder anchorAt(int left, int top, int width, int height) {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		if (mMenuAnchor == null) {
			mMenuAnchor = new View(mActivity);
			content.addView(mMenuAnchor, new FrameLayout.LayoutParams(0, 0));
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mMenuAnchor.getLayoutParams();
		lp.leftMargin = left;
		lp.topMargin = top;
		lp.width = Math.max(1, width);
		lp.height = Math.max(1, height);
		mMenuAnchor.setLayoutParams(lp);
		mMenuAnchor.layout(left, top, left + lp.width, top + lp.height);
		return new DroppyMenuPopup.Builder(mActivity, mMenuAnchor).setOnClick(this);
	}

	/** Adds a menu item whose click reaches onClickContextMenu(id). */
	public void addContextMenu(DroppyMenuPopup.Builder b, int id, int iconRes, int titleRes) {
		DroppyMenuItem item = new DroppyMenuItem(getString(titleRes), iconRes);
		item.setId(id);
		b.addMenuItem(item);
	}

	public void showContextMenu(DroppyMenuPopup.Builder b) {
		b.build().show();
	}

	@Override
	public void call(View v, int id) {
		onClickContextMenu(id);
	}

	protected void onClickContextMenu(int id) {
	}

	// ---- quick settings ----

	/**
	 * A dialog of settings rows: each keyed row reads and writes Config under its key, then asks the
	 * listener; when the listener does not handle the change, the screen refreshes.
	 */
	public void showQuickSettingsDialog(int titleRes, List<QuickSettingsItem> items, final QuickSettingsListener l) {
		LinearLayout container = new LinearLayout(mActivity);
		container.setOrientation(LinearLayout.VERTICAL);
		for (final QuickSettingsItem item : items) {
			final BaseInput input;
			switch (item.type) {
			case QuickSettingsItem.TYPE_TOGGLE:
				input = new ToggleCheckboxInput(mActivity, item.labelRes);
				break;
			case QuickSettingsItem.TYPE_FONT_SIZE:
				input = new FontSizeInput(mActivity, item.labelRes);
				break;
			case QuickSettingsItem.TYPE_ARRAY_SINGLE_SELECT:
				input = new ArraySingleSelectInput(mActivity, item.labelRes, item.arrayRes);
				break;
			default:
				input = new LabelValueIntoInput(mActivity, item.labelRes, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						l.onClick(item);
					}
				});
				break;
			}
			if (item.key != null) {
				input.setPreferValueKey(item.key);
				input.setDefaultValue(item.defValue);
			}
			input.initView();
			if (item.key != null) {
				input.applyDefaultValue();
			}
			item.inputView = input;
			container.addView(input);
			if (item.tipsRes != 0) {
				TextView tips = new TextView(mActivity);
				tips.setText(item.tipsRes);
				tips.setTextColor(Color.GRAY);
				tips.setTextSize(12);
				tips.setPadding(dp(16), 0, dp(16), dp(6));
				container.addView(tips);
			}
			l.onInputShow(item);
			if (item.key != null) {
				input.addValueChangedListener(new BaseInput.OnValueChangedListener() {
					@Override
					public void onChanged(BaseInput in, Object oldValue, Object newValue) {
						if (!l.onChange(item)) {
							refresh();
						}
					}
				});
			}
		}
		ScrollView scroll = new ScrollView(mActivity);
		scroll.addView(container);
		new AlertDialog.Builder(mActivity).setTitle(titleRes).setView(scroll)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private int dp(int v) {
		return (int) (v * mActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** One row of the quick settings dialog. */
	public static class QuickSettingsItem {
		public static final int TYPE_TOGGLE = 2;
		public static final int TYPE_ARRAY_SINGLE_SELECT = 3;
		public static final int TYPE_LABEL_VALUE_INTO = 4;
		public static final int TYPE_FONT_SIZE = 5;

		/** Config key, kept as the caller's own String object. */
		public String key;
		public int id;
		public int labelRes;
		public int type;
		public Object defValue;
		public int arrayRes;
		public int tipsRes;
		/** The input shown for this row, set when the dialog builds it. */
		public BaseInput inputView;

		public QuickSettingsItem(String key, int labelRes, int type, boolean defValue) {
			this(key, labelRes, type, (Object) defValue);
		}

		public QuickSettingsItem(String key, int labelRes, int type, int defValue) {
			this(key, labelRes, type, (Object) defValue);
		}

		private QuickSettingsItem(String key, int labelRes, int type, Object defValue) {
			this.key = key;
			this.labelRes = labelRes;
			this.type = type;
			this.defValue = defValue;
		}

		public static QuickSettingsItem arraySingleSelectItem(String key, int labelRes, int arrayRes, int defIndex) {
			QuickSettingsItem item = new QuickSettingsItem(key, labelRes, TYPE_ARRAY_SINGLE_SELECT, defIndex);
			item.arrayRes = arrayRes;
			return item;
		}

		/** A tappable row without a key; taps reach QuickSettingsListener.onClick. */
		public static QuickSettingsItem labelValueIntoItem(int id, int labelRes) {
			QuickSettingsItem item = new QuickSettingsItem(null, labelRes, TYPE_LABEL_VALUE_INTO, null);
			item.id = id;
			return item;
		}

		public QuickSettingsItem setTips(int tipsRes) {
			this.tipsRes = tipsRes;
			return this;
		}
	}

	/** Callbacks of the quick settings dialog; by default a change refreshes the screen. */
	public static class QuickSettingsListener {
		/** Returns true when the change is handled here; false lets the screen refresh. */
		public boolean onChange(QuickSettingsItem item) {
			return false;
		}

		public void onClick(QuickSettingsItem item) {
		}

		public void onInputShow(QuickSettingsItem item) {
		}
	}
}
