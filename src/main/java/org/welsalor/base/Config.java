/*
 * Stores the app's settings and small per-device state in SharedPreferences reached through
 * ActivityHelper's application context, so ActivityHelper.init must run before any read or write.
 * Each write uses apply(): the value is visible in memory at once and goes to disk in the
 * background. On top of the raw getters sit derived rules: run-once flags, per-feature free-use
 * counters, a lazily created device id, and the logged-in user kept as JSON. Workday and holiday
 * questions go to DatetimeDao.
 */
package org.welsalor.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import org.welsalor.base.dao.DatetimeDao;
import org.welsalor.base.http.result.User;

/**
 * App settings. The shared store (getX/putX) and the device-only store (getLocalX/putLocalX) are two
 * SharedPreferences files. Subclasses publish their instance through instanceSuper.
 */
public abstract class Config {
	protected static Config instanceSuper;

	/**
	 * Held in memory only, so it is false again whenever the process restarts.
	 */
	private boolean mIgnoreDataModify;
	/**
	 * Boxed so that null means the first-start check hasn't run yet in this process.
	 */
	private Boolean mFirstStart;

	public static Config me() {
		return instanceSuper;
	}

	protected abstract void internalInit();

	public Context getAppContext() {
		return ActivityHelper.me().ctx();
	}

	private SharedPreferences prefs() {
		// Looked up on each call; Android caches SharedPreferences per file name, so repeated
		// lookups return the same object.
		return getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private SharedPreferences local() {
		return getAppContext().getSharedPreferences("config_local", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public boolean getLocalBoolean(String key) {
		return local().getBoolean(key, false);
	}

	public void putLocalBoolean(String key, boolean value) {
		local().edit().putBoolean(key, value).apply();
	}

	public long getLocalLong(String key, long def) {
		return local().getLong(key, def);
	}

	public void putLocalLong(String key, long value) {
		local().edit().putLong(key, value).apply();
	}

	private int getLocalInt(String key, int def) {
		return local().getInt(key, def);
	}

	private void putLocalInt(String key, int value) {
		local().edit().putInt(key, value).apply();
	}

	public Collection<String> getLocalKeys() {
		return local().getAll().keySet();
	}

	/**
	 * While true, DAO writes skip the data-modified handling (ActivityHelper.notifyDataModified).
	 */
	public void setIgnoreDataModify(boolean ignore) {
		mIgnoreDataModify = ignore;
	}

	public boolean isIgnoreDataModify() {
		return mIgnoreDataModify;
	}

	public void setDataModifiedAfterSync(boolean modified) {
		putLocalBoolean("data_modified_after_sync", modified);
	}

	/**
	 * Widget settings changed: the widgets are refreshed now.
	 */
	public void setUpdateWidget(boolean update) {
		if (update) {
			ActivityHelper.me().updateWidget();
		}
	}

	/**
	 * Gives a feature its free uses once; later calls (every start) keep what is left.
	 */
	public void initFreeCount(String feature, int count) {
		// The test is whether the key exists, not its value, so a counter used up to 0 is never
		// refilled: initFreeCount("x", 3) stores 3 once, and later starts keep 2, 1 or 0.
		if (!local().contains("free_count_" + feature)) {
			putLocalInt("free_count_" + feature, count);
		}
	}

	/**
	 * Uses up one free use of the feature; false when none is left.
	 */
	public boolean useFreeCount(String feature) {
		// A feature that was never initialised reads 0 and has no free uses. From 3 a call stores
		// 2 and returns true; at 0 it returns false and writes nothing.
		int left = getLocalInt("free_count_" + feature, 0);
		if (left <= 0) {
			return false;
		}
		putLocalInt("free_count_" + feature, left - 1);
		return true;
	}

	/**
	 * True during the first run of the app on this device.
	 */
	public boolean isAppFirstTimeStart() {
		// The first call in a process reads the flag and sets it in the same step; the cached
		// result keeps every call in that process answering true on a first run, while the next
		// process answers false.
		if (mFirstStart == null) {
			mFirstStart = !getLocalBoolean("app_started_before");
			putLocalBoolean("app_started_before", true);
		}
		return mFirstStart;
	}

	public void setSelectedTabIndex(String tabGroup, int index) {
		putLocalInt("tab_index_" + tabGroup, index);
	}

	public int getSelectedTabIndex(String tabGroup, int def) {
		return getLocalInt("tab_index_" + tabGroup, def);
	}

	public int getWindowWidth() {
		return getAppContext().getResources().getDisplayMetrics().widthPixels;
	}

	public String getPrivateDocumentsDir() {
		File dir = getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		// getExternalFilesDir returns null when shared storage is unavailable; the fallback is a
		// documents folder in internal storage.
		if (dir == null) {
			dir = new File(getAppContext().getFilesDir(), "documents");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public String getDeviceId() {
		String id = local().getString("device_id", null);
		// A random UUID is made on first request and kept in the device-only store, so it lasts
		// until the app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			local().edit().putString("device_id", id).apply();
		}
		return id;
	}

	public long getLocalNowTimeToServer() {
		return System.currentTimeMillis();
	}

	public boolean isEnLanguage() {
		// Uses the first locale in the user's list; any English region, such as en-GB, counts.
		Locale l = getAppContext().getResources().getConfiguration().getLocales().get(0);
		return "en".equals(l.getLanguage());
	}

	/** Lunar dates are Chinese text, so they are off for English. */
	public boolean isShowLunar() {
		// Lunar dates are on by default for every other language.
		return !isEnLanguage() && getBoolean("setting_show_lunar", true);
	}

	public boolean isUnderMarketVerify() {
		return false;
	}

	public User getUser() {
		String json = local().getString("user", null);
		// Null when no user has been saved or after logout.
		return json == null ? null : JSON.parseObject(json, User.class);
	}

	/** null logs out. */
	public void setUser(User user) {
		// Putting a null string removes the key, which makes getUser return null.
		local().edit().putString("user", user == null ? null : JSON.toJSONString(user)).apply();
	}

	public boolean isUserLogin() {
		return getUser() != null;
	}

	/** Holiday calendar days come from t_datetime (synced). */
	public boolean isWorkday(long time) {
		return DatetimeDao.me().isWorkday(time);
	}

	public boolean isHoliday(long time) {
		return DatetimeDao.me().isHoliday(time);
	}

	public boolean isRestday(long time) {
		return DatetimeDao.me().isRestday(time);
	}

	public boolean isWeekend(long time) {
		// Uses the default time zone's calendar; Saturday and Sunday count regardless of the
		// holiday table.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int d = c.get(Calendar.DAY_OF_WEEK);
		return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
	}
}
