/*
 * Runs app start-up and app-wide services through one instance that a subclass stores in the
 * static instanceSuper and that other classes reach with me(). init sets the application context,
 * opens the database through BaseDao and runs Config's own set-up. Only then does it run the
 * onAppCreate, initHelpList and onAppLoaded hooks, so subclass hooks find both ready. When a DAO
 * reports a write, notifyDataModified sets a sync flag in Config, then onAfterDataModified posts a
 * merged RefreshEvent on the main thread and updates widgets. Outside services arrive as bridges
 * through the setters, and abstract or null-returning methods let each app declare its icons,
 * switches, ad keys and screens.
 */
package org.welsalor.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.Toast;

import com.hjq.common.ui.dialog.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

import org.welsalor.base.activity.base.ActivityWrapper;
import org.welsalor.base.activity.user.UserLoginActivity;
import org.welsalor.base.bridge.AdsBridge;
import org.welsalor.base.bridge.PrivacyBridge;
import org.welsalor.base.bridge.RepeatBridge;
import org.welsalor.base.bridge.StaticBridge;
import org.welsalor.base.bridge.ToastBridge;
import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.event.RefreshEvent;
import org.welsalor.base.offer.NeedOffersManager;
import org.welsalor.base.other.BaseWidgetUpdater;
import org.welsalor.base.other.DocumentsProvider;
import org.welsalor.base.other.NotificationParams;

/**
 * App-wide helper: start-up, screens, dialogs, notifications, events and the bridges to outside
 * services. The app's subclass publishes itself through instanceSuper (AHBorner).
 */
public abstract class ActivityHelper {
	/**
	 * The single instance, assigned by the subclass; me() returns null until that happens, and the
	 * other classes shown reach the helper only through it.
	 */
	protected static ActivityHelper instanceSuper;

	/**
	 * Null until init runs, and Config's preference stores get their context from here, so
	 * settings can't be read before init.
	 */
	protected Context mAppContext;
	private PrivacyBridge mPrivacyBridge;
	private RepeatBridge mRepeatBridge;
	private StaticBridge mStaticBridge;
	private ToastBridge mToastBridge;
	private AdsBridge mAdsBridge;
	private Object mWrapper;
	/**
	 * Each entry is a two-element array: a title, then either a Class (addClzHelpItem) or a text
	 * String (addTextHelpItem).
	 */
	private final List<Object[]> mHelpItems = new ArrayList<Object[]>();
	private int mCurrentModule;
	/**
	 * Bound to the main looper, so mRefresh runs on the UI thread whichever thread calls
	 * requireRefresh.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Kept as one shared instance so that requireRefresh can remove a pending post of it before
	 * posting again.
	 */
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			postEvent(new RefreshEvent());
		}
	};

	public static ActivityHelper me() {
		return instanceSuper;
	}

	public Context ctx() {
		return mAppContext;
	}

	public void setPrivacyBridge(PrivacyBridge bridge) {
		mPrivacyBridge = bridge;
	}

	public void setRepeatBridge(RepeatBridge bridge) {
		mRepeatBridge = bridge;
	}

	public void setStaticBridge(StaticBridge bridge) {
		mStaticBridge = bridge;
	}

	public void setToastBridge(ToastBridge bridge) {
		mToastBridge = bridge;
	}

	public void setAdsBridge(AdsBridge bridge) {
		mAdsBridge = bridge;
	}

	/** The UI-toolkit half of the helper (GDBaseActivityHelper). */
	public void setWrapper(Object wrapper) {
		mWrapper = wrapper;
	}

	// ---- start-up ----

	/**
	 * Start-up of the app (Application.onCreate) and of the boot receiver: opens the database, then
	 * runs onAppCreate, the help list and onAppLoaded.
	 */
	public void init(Context context) {
		// The application context is kept rather than the caller's, so a receiver or Activity
		// context isn't held past its own lifetime.
		mAppContext = context.getApplicationContext();
		// The database opens and Config.internalInit runs before any subclass hook, so
		// onAppCreate, the help list and onAppLoaded can already use DAOs and settings.
		BaseDao.me().init(mAppContext);
		Config.me().internalInit();
		onAppCreate(mAppContext);
		// The base initHelpList clears mHelpItems first, so a second init in the same process
		// rebuilds the list instead of adding duplicate entries.
		initHelpList();
		onAppLoaded();
	}

	public void onAppCreate(Context context) {
		mAppContext = context.getApplicationContext();
	}

	public void onAppLoaded() {
	}

	/**
	 * Called by the DAOs after a write; skipped while Config.setIgnoreDataModify(true) is on.
	 */
	public void notifyDataModified() {
		// With the ignore flag on, this returns before both steps: the sync flag stays as it was
		// and no refresh or widget update happens.
		if (Config.me().isIgnoreDataModify()) {
			return;
		}
		// Stored in the device-only preferences under data_modified_after_sync, before the refresh
		// and widget update run.
		Config.me().setDataModifiedAfterSync(true);
		onAfterDataModified();
	}

	protected void onAfterDataModified() {
		// The refresh is posted to the main thread, not run here, so a DAO write on a worker
		// thread never touches views directly.
		requireRefresh();
		updateWidget();
	}

	public interface Executor {
		void execute();
	}

	public static class Condition {
		public final String key;

		public Condition(String key) {
			this.key = key;
		}
	}

	/**
	 * Runs the executor once per condition key on this device.
	 */
	public void execUnderCondition(Executor executor, Condition condition) {
		// Example: Condition("intro") uses the device-only key condition_intro; once that is true,
		// later calls return without running the executor.
		String key = "condition_" + condition.key;
		if (Config.me().getLocalBoolean(key)) {
			return;
		}
		// The flag is written only after execute returns normally, so an executor that throws will
		// run again on the next call.
		executor.execute();
		Config.me().putLocalBoolean(key, true);
	}

	protected void initHelpList() {
		mHelpItems.clear();
	}

	public void addClzHelpItem(String title, Class clz) {
		mHelpItems.add(new Object[] {title, clz});
	}

	public void addTextHelpItem(String title, String content) {
		mHelpItems.add(new Object[] {title, content});
	}

	// ---- refresh, tabs, widgets, events ----

	/**
	 * Makes the open screens reload their data (their refresh()) on the main thread, from any
	 * thread; requests made before that run reload once.
	 */
	public void requireRefresh() {
		// Removing before posting merges requests: ten calls made before the looper reaches
		// mRefresh leave one queued run and therefore one RefreshEvent.
		mMainHandler.removeCallbacks(mRefresh);
		mMainHandler.post(mRefresh);
	}

	/** The home screen re-checks its tab set on every resume. */
	public void requireUpdateTab() {
	}

	public void updateWidget() {
		// A subclass with no widget can return null; then nothing is updated.
		BaseWidgetUpdater updater = getWidgetUpdater();
		if (updater != null) {
			updater.update(mAppContext);
		}
	}

	public void postEvent(Object event) {
		// Goes to the default EventBus; ActivityWrapper instances get RefreshEvent and
		// SyncFinishEvent there in their onEventMainThread handlers.
		EventBus.getDefault().post(event);
	}

	public void logEvent(String event) {
		// Statistics are optional: without a StaticBridge the event is dropped.
		if (mStaticBridge != null) {
			mStaticBridge.onEvent(mAppContext, event);
		}
	}

	public void logEvent(String event, String key, String value) {
		if (mStaticBridge != null) {
			mStaticBridge.onEvent(mAppContext, event, key, value);
		}
	}

	public void setCurrentModule(int module) {
		mCurrentModule = module;
	}

	public void toastShort(int resId) {
		mToastBridge.toast(mAppContext, mAppContext.getString(resId), Toast.LENGTH_SHORT);
	}

	// ---- notifications and alarms ----

	public Notification buildNotification(Context context, NotificationParams np) {
		// The channel is created each time a notification is built, so the builder can always
		// refer to it by id.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reminders get a heads-up channel without sound: the receiver plays ringtone and vibration itself.
		String channel = np.ongoing ? "ongoing" : "remind";
		// Ongoing notifications use low importance, so the persistent entry makes no sound and
		// shows no heads-up; reminders use high importance.
		NotificationChannel nc = new NotificationChannel(channel, context.getString(np.ongoing ? R.string.persit_notification : R.string.remind),
				np.ongoing ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH);
		nc.setSound(null, null);
		nm.createNotificationChannel(nc);
		// A zero np.icon falls back to getIconNotify(); auto-cancel is the inverse of ongoing, so
		// a tapped reminder goes away while a persistent entry stays.
		Notification.Builder b = new Notification.Builder(context, channel)
				.setSmallIcon(np.icon != 0 ? np.icon : getIconNotify())
				.setContentTitle(np.title)
				.setContentText(np.content)
				.setOngoing(np.ongoing)
				.setAutoCancel(!np.ongoing)
				.setContentIntent(np.pendingIntent);
		// A time of 0 or less leaves the builder's own timestamp.
		if (np.time > 0) {
			b.setWhen(np.time);
		}
		if (np.contentView != null) {
			b.setCustomContentView(np.contentView);
		}
		// setDefaults is applied only when np.silent is false; silent notifications keep no
		// default flags.
		if (!np.silent) {
			b.setDefaults(np.defaults);
		}
		return b.build();
	}

	/**
	 * Sets an alarm that broadcasts the reminder to np.receiverClz at time; a time of -1 cancels it.
	 * tag ("START"/"END") keeps the two reminders of one item apart.
	 */
	public void scheduleNotification(Context context, String tag, long time, NotificationParams np) {
		// The action is unique per tag and id, e.g. org.welsalor.NOTIFY_START_42 and
		// org.welsalor.NOTIFY_END_42 for id 42. Intent matching compares actions, so the two
		// reminders get separate PendingIntents despite request code 0, and a later call with time
		// -1 finds the same one to cancel.
		Intent intent = new Intent(context, np.receiverClz);
		intent.setAction("org.welsalor.NOTIFY_" + tag + "_" + np.id);
		intent.putExtra("_tag_", tag);
		intent.putExtra("_id_", np.id);
		intent.putExtra("_type_", np.moduleId);
		intent.putExtra("_title_", np.title);
		intent.putExtra("_content_", np.content);
		intent.putExtra("_ringtone_", np.ringtone);
		intent.putExtra("_ringtone_id_", np.ringtoneId);
		intent.putExtra("_vibrate_", np.vibrate);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a
		// rescheduled reminder carries its new title and ringtone. Android 12 and later require an
		// explicit mutability flag.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Only -1 cancels; any other value is set, and a time already past makes the alarm fire at
		// once. set() is inexact since Android 4.4, so delivery may be deferred.
		if (time == -1) {
			am.cancel(pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
	}

	public void cancelPersistNotification(Context context, long id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The long id is cast to int and keeps its low 32 bits, so id 4294967297 cancels
		// notification 1.
		nm.cancel((int) id);
	}

	public Date calcNextAlarmTime(long alarmId, long from) {
		// Repeat rules are computed by the RepeatBridge, so setRepeatBridge must have run before
		// either overload is called.
		return mRepeatBridge.calcNextAlarmTime(alarmId, from);
	}

	public Date calcNextAlarmTime(long alarmId, long from, boolean stopAtEndDate) {
		return mRepeatBridge.calcNextAlarmTime(alarmId, from, stopAtEndDate);
	}

	// ---- dialogs and actions ----

	public static class ItemOption {
		public int id;
		public String name;
		public String label;
		public Object tag;

		public ItemOption(int id, String name, String label, Object tag) {
			this.id = id;
			this.name = name;
			this.label = label;
			this.tag = tag;
		}
	}

	public interface onDateSelectedListener {
		void onDateSelected(Calendar date, boolean fuzzy);
	}

	public interface OnSingleTextInputListener {
		void onTextInput(String text);
	}

	public void showYesNoDialog(Activity act, String message, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(act).setMessage(message)
				.setPositiveButton(android.R.string.ok, onYes)
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public void showItemsDialog(Activity act, String title, int itemsRes, DialogInterface.OnClickListener l) {
		new AlertDialog.Builder(act).setTitle(title).setItems(itemsRes, l).show();
	}

	public void showItemsDialog(Activity act, int titleRes, String[] items, DialogInterface.OnClickListener l) {
		new AlertDialog.Builder(act).setTitle(titleRes).setItems(items, l).show();
	}

	/**
	 * Lets the user pick a day; the listener gets it at 00:00 with fuzzy passed through.
	 */
	public void showDatePicker(Activity act, int titleRes, final onDateSelectedListener l, final boolean fuzzy) {
		// The picker opens on today's date.
		Calendar now = Calendar.getInstance();
		DatePickerDialog d = new DatePickerDialog(act, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar c = Calendar.getInstance();
				// clear() zeroes the hour, minute, second and millisecond fields that
				// getInstance() filled with the current time; without it the picked day would
				// carry the clock time.
				c.clear();
				c.set(year, month, day);
				l.onDateSelected(c, fuzzy);
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
		d.setTitle(titleRes);
		d.show();
	}

	/**
	 * Multi-select over a cursor: labelCol gives the labels, checkedCol (1 = checked) the preset;
	 * the listener gets the chosen labels by position.
	 */
	public void showMultiChoiceDialog(Activity act, String title, Cursor c, int checkedCol, int labelCol,
			final SelectDialog.OnListener<String> l) {
		final List<String> labels = new ArrayList<String>();
		List<Boolean> checks = new ArrayList<Boolean>();
		// Rows are read from the cursor's current position to its end, and the cursor isn't closed
		// here.
		while (c.moveToNext()) {
			labels.add(c.getString(labelCol));
			checks.add(c.getInt(checkedCol) == 1);
		}
		// setMultiChoiceItems needs a primitive array; the same array then records the user's
		// toggles for the OK handler.
		final boolean[] checked = new boolean[labels.size()];
		for (int i = 0; i < checked.length; i++) {
			checked[i] = checks.get(i);
		}
		new AlertDialog.Builder(act).setTitle(title)
				.setMultiChoiceItems(labels.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Keys are positions in cursor order: with rows A, B, C and B and C ticked
						// the map is {1: B, 2: C}. Cancel calls no listener.
						HashMap<Integer, String> choices = new HashMap<Integer, String>();
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								choices.put(i, labels.get(i));
							}
						}
						l.onSelected(null, choices);
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public NeedOffersManager createNeedOffersManager(NeedOffersManager.Params params) {
		return new NeedOffersManager(params);
	}

	/**
	 * Tells where the .xls is and offers to share or open it through DocumentsProvider.
	 */
	public void handleExportExcelSuccess(final Activity act, File file) {
		// The file is shared through a content URI from DocumentsProvider, and both intents grant
		// read permission so the receiving app can open it.
		final Uri uri = DocumentsProvider.uriFor(file);
		final String type = "application/vnd.ms-excel";
		new AlertDialog.Builder(act).setMessage(act.getString(R.string.export_success, file.getAbsolutePath()))
				.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
								.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						act.startActivity(Intent.createChooser(i, null));
					}
				})
				.setNeutralButton(R.string.open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
								.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						act.startActivity(Intent.createChooser(i, null));
					}
				})
				.setNegativeButton(R.string.close, null).show();
	}

	public void handleExportImageSuccess(Activity act, File file) {
		new AlertDialog.Builder(act).setMessage(act.getString(R.string.export_success, file.getAbsolutePath()))
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Asks for the app password when one is set. */
	public void checkLogin(Activity act) {
		// Needs setPrivacyBridge to have been called.
		mPrivacyBridge.checkLogin(act);
	}

	/** null or "" clears the app password. */
	public void setAppPassword(String password) {
		// Kept in the shared store under the bridge's key; hasAppPassword treats a null and an
		// empty value alike.
		Config.me().putString(PrivacyBridge.KEY_PASSWORD, password);
	}

	public boolean hasAppPassword() {
		String p = Config.me().getString(PrivacyBridge.KEY_PASSWORD, null);
		return p != null && p.length() > 0;
	}

	/** There is no work edition to copy to; isPersonalMode() is false so no menu offers this. */
	public void saveWorkTime(Activity act, String title, long start, long end) {
	}

	public boolean showRemindItem(long startTime) {
		return true;
	}

	// ---- sync hooks ----

	public Set<String> getSyncTableNames() {
		// Logical sync names are the keys of BaseDao's sync-table map; getSyncTableRealName maps a
		// key to its value, the actual table name.
		return BaseDao.me().getSyncTables().keySet();
	}

	public String getSyncTableRealName(String key) {
		return BaseDao.me().getSyncTables().get(key);
	}

	/** Rows not marked syncMe (e.g. generated repeat occurrences) stay local. */
	public String getSyncTableDataGetExtraQuery(String table) {
		// Example: a table with a syncMe column gets the filter "syncMe=1"; a table without one
		// gets an empty string.
		return BaseDao.me().isColumnExisted(table, "syncMe") ? "syncMe=1" : "";
	}

	public String getSyncTableUniqueColumn(String table) {
		return null;
	}

	public boolean isSyncTableAllowConflict(String table) {
		return false;
	}

	/** Row ids are unique across devices, so a local id is its own sync id. */
	public long getSyncId(String fromTable, String sid, int type, long localId) {
		return localId;
	}

	/**
	 * The inverse of getSyncId: both are the identity, so an id goes through a sync unchanged in
	 * both directions.
	 */
	public long getRealId(String fromTable, String sid, int type, long syncId) {
		return syncId;
	}

	// ---- app identity and switches ----

	public abstract int getPersistNotifyId();

	public abstract int getIconNotify();

	public abstract BaseWidgetUpdater getWidgetUpdater();

	public abstract Class getWidgetUpdateServiceClass();

	public abstract String getUserGroup();

	public abstract String getModuleTag();

	public abstract boolean enableTest();

	public abstract boolean enableMzTrialMode();

	public abstract boolean enableAppX();

	public abstract boolean enableUMeng();

	public abstract boolean canFlip();

	public abstract boolean enableDebug();

	protected boolean enableMember() {
		return false;
	}

	public boolean forGooglePlay() {
		return false;
	}

	public boolean isPersonalMode() {
		return false;
	}

	public String getIcpNo() {
		return null;
	}

	public String getGdtAppKey() {
		return null;
	}

	public String getGdtBannerKey() {
		return null;
	}

	public String getGdtFullScreenKey() {
		return null;
	}

	public String getGdtRewardVideoKey() {
		return null;
	}

	public String getAdmobBannerAdUnit() {
		return null;
	}

	public String getAdmobFullScreenAdUnit() {
		return null;
	}

	// ---- screens; null where this app has no such screen (starting null does nothing) ----

	public ActivityWrapper getConfigOthersActivityWrapper(Activity activity) {
		return null;
	}

	public Class getHomeActivityClass() { return null; }
	public Class getDayScheduleHomeActivityClass() { return null; }
	public Class getDayScheduleEditActivityClass() { return null; }
	public Class getEditActivityClass() { return null; }
	public Class getDetailsActivityClass() { return null; }
	public Class getScheduleDetailsActivityClass() { return null; }
	public Class getSearchViewActivityClass() { return null; }
	public Class getHideHoursSettingActivityClass() { return null; }
	public Class getCountBarChartActivityClass() { return null; }
	public Class getFinishPieChartActivityClass() { return null; }
	public Class getExportScheduleActivityClass() { return null; }
	public Class getSettingActivityClass() { return null; }
	public Class getListViewActivityClass() { return null; }
	public Class getWeekViewActivityClass() { return null; }
	public Class getScheduleCalendarActivityClass() { return null; }
	public Class getStateViewActivityClass() { return null; }
	public Class getTagViewActivityClass() { return null; }
	public Class getScheduleMoreActivityClass() { return null; }
	public Class getDayViewActivityClass() { return null; }
	public Class getWidgetActionDispatchActivityClass() { return null; }
	public Class getWidgetSettingsActivityClass() { return null; }
	public Class getResetPasswordActivityClass() { return null; }
	public Class getAllDataActivityClass() { return null; }
	public Class getAlarmEditActivityClass() { return null; }
	public Class getTagListActivityClass() { return null; }
	public Class getUserLoginActivityClass() { return UserLoginActivity.class; }
	public Class getAboutActivityClass() { return null; }
	public Class getHelpListActivityClass() { return null; }
	public Class getFeedbackTemplateActivityClass() { return null; }
	public Class getUserDetailActivityClass() { return null; }
	public Class getAlarmHelpListActivityClass() { return null; }
}
