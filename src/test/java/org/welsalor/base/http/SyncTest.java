/*
 * Drives full sync round trips between two simulated devices against a local SyncServer. Each test
 * logs in through UserLoginActivity, then syncs either through the sync-now row of MoreActivity or
 * through SyncManager directly. useDevice swaps the device-local preferences and points BaseDao at
 * a per-device database file, so one process can act as both devices in turn. Every sync is
 * awaited by pumping the main looper until EventBus delivers a SyncFinishEvent; the wait then
 * checks its success flag and that SyncManager is no longer syncing. Schedules are created,
 * renamed and deleted through ScheduleDao and compared by title.
 */
package org.welsalor.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.welsalor.base.Config;
import org.welsalor.base.activity.user.UserLoginActivity;
import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.event.SyncFinishEvent;
import org.welsalor.base.http.result.User;
import org.welsalor.base.http.sync.SyncManager;
import org.welsalor.base.util.DateUtil;
import org.welsalor.ds.R;
import org.welsalor.ds.activity.MoreActivity;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;
import org.welsalor.server.SyncServer;

/**
 * "Sync now" against the stand-in server. Each device is its own database file and its own
 * device-local settings; both sign in as the same user.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private Context app;
	private SyncServer server;
	private String device;
	/**
	 * Saved device-local preferences keyed by device name; useDevice fills an entry when switching
	 * away from a device.
	 */
	private final Map<String, Map<String, ?>> locals = new HashMap<String, Map<String, ?>>();
	/**
	 * Last finish event received; waitSync clears it first, so an event from an earlier sync
	 * cannot satisfy a later wait.
	 */
	private SyncFinishEvent finished;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Created with 0 and read back through getPort, so the URL below uses whatever port the
		// server reports after starting.
		server = new SyncServer(0);
		server.start();
		// Points the app's HTTP layer at the local server before any request is made.
		Config.me().putString(AppHttpManager.SERVER_URL_KEY, "http://127.0.0.1:" + server.getPort());
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	/**
	 * Delivered on the main thread, so it only arrives while the test idles the main looper.
	 */
	public void onEventMainThread(SyncFinishEvent event) {
		finished = event;
	}

	@Test
	public void syncNowLogsInThenCarriesSchedulesAndDeletionsToTheOtherDevice() throws Exception {
		useDevice("a");
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
		// Before login the sync row shows the login label, and tapping it starts
		// UserLoginActivity.
		click(more.get(), app.getString(R.string.login_to_sync));
		Intent login = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		logIn(login);
		long dentist = save("Dentist");
		save("Gym");
		syncNow(more);
		// After a successful sync the screen shows the last sync time, formatted from the
		// device-local setting_sync_time.
		String shown = app.getString(R.string.sync_last_time_info,
				DateUtil.dateTimeShortString(Config.me().getLocalLong("setting_sync_time", 0)));
		assertNotNull(find(more.get().getWindow().getDecorView(), TextView.class, shown));

		useDevice("b");
		logIn(new Intent(app, UserLoginActivity.class));
		syncNow(more);
		assertEquals(set("Dentist", "Gym"), titles());

		Thread.sleep(1100); // lastUpdateTime has whole seconds
		// The delete made on b must reach the server on b's next sync and then be applied by a's
		// following sync.
		ScheduleDao.me().delete(dentist);
		syncNow(more);
		useDevice("a");
		syncNow(more);
		assertEquals(set("Gym"), titles());
	}

	@Test
	public void localEditSinceLastSyncWinsOverServerAndServerEditArrivesOtherwise() throws Exception {
		useDevice("a");
		logIn(new Intent(app, UserLoginActivity.class));
		long one = save("one");
		long two = save("two");
		// Both devices start with one and two; b then renames both, and a later renames only two.
		// a's newer local edit of two wins, while one arrives with b's name on both devices.
		sync(true);
		useDevice("b");
		logIn(new Intent(app, UserLoginActivity.class));
		sync(true);
		Thread.sleep(1100);
		rename(one, "one-b");
		rename(two, "two-b");
		sync(true);
		Thread.sleep(1100);
		useDevice("a");
		rename(two, "two-a");
		sync(true);
		assertEquals(set("one-b", "two-a"), titles());
		useDevice("b");
		sync(true);
		assertEquals(set("one-b", "two-a"), titles());
		// what b just downloaded is not sent back as its own change
		assertFalse(Config.me().getLocalBoolean("setting_sync_has_upload"));
	}

	@Test
	public void rowThatCannotBeAppliedFailsTheSyncAndComesAgain() throws Exception {
		useDevice("a");
		logIn(new Intent(app, UserLoginActivity.class));
		save("one");
		sync(true);
		useDevice("b");
		logIn(new Intent(app, UserLoginActivity.class));
		// b's storage refuses the write, as a full disk does
		BaseDao.me().sqlExecute("create trigger full before insert on t_schedule begin select raise(abort, 'full'); end");
		// The sync must report failure rather than skip the row; after the trigger is dropped, the
		// next sync downloads the same row again.
		sync(false);
		BaseDao.me().sqlExecute("drop trigger full");
		sync(true);
		assertEquals(set("one"), titles());
	}

	@Test
	public void failedRequestEndsSyncWithSuccessFalse() throws Exception {
		// A user the server does not know makes the request fail, so no sync time is recorded and
		// setting_sync_time keeps its default of 0.
		User stranger = new User();
		stranger.setId(9);
		stranger.setToken("unknown");
		Config.me().setUser(stranger);
		sync(false);
		assertEquals(0, Config.me().getLocalLong("setting_sync_time", 0));
	}

	/** A device: its own database file and device-local settings (signed-in user, sync time). */
	private void useDevice(final String name) {
		// Saves the current device's settings, clears the shared file, restores the target
		// device's saved values, then reopens BaseDao on that device's database.
		SharedPreferences local = app.getSharedPreferences("config_local", Context.MODE_PRIVATE);
		if (device != null) {
			locals.put(device, new HashMap<String, Object>(local.getAll()));
		}
		SharedPreferences.Editor editor = local.edit().clear();
		if (locals.containsKey(name)) {
			for (Map.Entry<String, ?> e : locals.get(name).entrySet()) {
				// getAll returns typed values, so each is written back with the matching put
				// method; any other value is written as a String.
				if (e.getValue() instanceof Long) {
					editor.putLong(e.getKey(), (Long) e.getValue());
				} else if (e.getValue() instanceof Boolean) {
					editor.putBoolean(e.getKey(), (Boolean) e.getValue());
				} else if (e.getValue() instanceof Integer) {
					editor.putInt(e.getKey(), (Integer) e.getValue());
				} else {
					editor.putString(e.getKey(), (String) e.getValue());
				}
			}
		}
		// commit writes synchronously, so the restored settings are in place before BaseDao.init
		// and any later read.
		editor.commit();
		// Returning itself as the application context keeps callers on this wrapper, whose
		// getDatabasePath prefixes the device name, for example a_ plus the name, giving each
		// device its own file.
		BaseDao.me().init(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}

			@Override
			public File getDatabasePath(String db) {
				return super.getDatabasePath(name + "_" + db);
			}
		});
		device = name;
	}

	/**
	 * Types the user name and password into the first two edit fields in view order, taps login,
	 * and pumps the looper for up to 10 seconds until the login screen finishes.
	 */
	private void logIn(Intent intent) throws Exception {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		List<EditText> fields = all(login.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText("ann");
		fields.get(1).setText("secret");
		find(login.getWindow().getDecorView(), Button.class, app.getString(org.welsalor.base.R.string.login)).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!login.isFinishing() && System.currentTimeMillis() < end) {
			idle();
		}
		// Proves the login stored the signed-in user in Config.
		assertEquals("ann", Config.me().getUser().getName());
	}

	private void syncNow(ActivityController<MoreActivity> more) throws Exception {
		// Cycles the activity through pause and resume before clicking, since the device settings
		// may have changed underneath it.
		more.pause().resume();
		click(more.get(), app.getString(R.string.sync_at_once));
		waitSync(true);
	}

	private void sync(boolean success) throws Exception {
		SyncManager.me().sync();
		waitSync(success);
	}

	/**
	 * Polls for up to 20 seconds, idling the looper with 10 ms pauses, then fails if no finish
	 * event came or its success flag differs.
	 */
	private void waitSync(boolean success) throws Exception {
		finished = null;
		long end = System.currentTimeMillis() + 20000;
		while (finished == null && System.currentTimeMillis() < end) {
			idle();
		}
		assertNotNull(finished);
		assertEquals(success, finished.success);
		assertFalse(SyncManager.me().isSyncing());
	}

	private void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(10);
	}

	private long save(String title) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		s.day = s.startTime = System.currentTimeMillis();
		s.endTime = s.startTime + 3600000;
		s.syncMe = true;
		return ScheduleDao.me().save(s);
	}

	private void rename(long id, String title) {
		ScheduleInfo s = ScheduleDao.me().getById(id);
		s.title = title;
		s.syncMe = true; // as the edit screen saves
		ScheduleDao.me().save(s);
	}

	private Set<String> titles() {
		Set<String> titles = new HashSet<String>();
		Cursor c = ScheduleDao.me().getSchedules("");
		while (c.moveToNext()) {
			// Column 1 of the schedules cursor is read as the title.
			titles.add(c.getString(1));
		}
		c.close();
		return titles;
	}

	private static Set<String> set(String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}

	private static void click(Activity act, String label) {
		View v = find(act.getWindow().getDecorView(), TextView.class, label);
		// Climbs from the matching label to the first ancestor with a click listener and clicks
		// that.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Returns the first view of the type whose text equals text, or null; the cast means type must
	 * be a TextView kind.
	 */
	private static <T extends View> T find(View root, Class<T> type, String text) {
		for (T v : all(root, type)) {
			if (text.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Depth-first with parents before children, so list order follows layout order; logIn relies
	 * on this to tell the name field from the password field.
	 */
	private static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return found;
	}
}
