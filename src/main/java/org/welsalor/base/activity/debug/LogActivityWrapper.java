/*
 * Lists stored log entries from LogDao through a cursor-backed LogAdapter, and offers manual
 * refresh, a confirmed wipe of all logs and a filter dialog that enables the chosen log classes.
 * An options-menu toggle starts or stops automatic refresh every 5000 ms, driven by MyHandler
 * sending itself the same message again after each refresh. mTimer is the shared state that keeps
 * the menu title and the handler loop in step, and onDestroy stops the loop.
 */
package org.welsalor.base.activity.debug;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.hjq.base.BaseDialog;
import com.hjq.common.ui.dialog.SelectDialog;

import java.util.HashMap;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.activity.base.ListActivityWrapper;
import org.welsalor.base.adapter.LogAdapter;
import org.welsalor.base.dao.LogDao;
import org.welsalor.base.dao.LogFilterDao;

public class LogActivityWrapper extends ListActivityWrapper {

	/**
	 * Serves as the id of the one item added to the options menu and as the id checked when an
	 * item is selected.
	 */
	private static final int MENU_TIMER = 0;
	/**
	 * True while a refresh loop has been started from the menu; only onOptionsItemSelected flips
	 * it.
	 */
	private boolean mTimer;

	public LogActivityWrapper(Activity activity) {
		super(activity);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new LogAdapter(getActivity(), getManagedDataCursor());
	}
	
	@Override
	protected Cursor getDataCursor() {
		return LogDao.me().getAllByFilter();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_TIMER, Menu.NONE, "开启定时刷新");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reads index 0 because onCreateOptionsMenu adds exactly one item.
		MenuItem item = menu.getItem(0);
		item.setTitle(mTimer ? "关闭定时刷新" : "开启定时刷新");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starting schedules the first refresh 5000 ms later. Stopping removes the pending
		// message, which ends the loop, because only a handled message schedules the next one.
		if (item.getItemId() == MENU_TIMER) {
			if (mTimer) {
				handler.stop();
			} else {
				handler.sleep(5000);
			}
			mTimer = !mTimer;
		}

		// Returns false even for the timer item, so the selection is not reported as consumed.
		return false;
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each delivered message refreshes and then queues the next one, so the list reloads
			// about every 5000 ms until stop() runs.
			refresh();
			sleep(5000);
		}

		public void sleep(int millis) {
			// Clearing first leaves at most one pending message with what 0, so starting twice
			// does not run two loops.
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), millis);
		}

		public void stop() {
			removeMessages(0);
		}
	}

	private MyHandler handler = new MyHandler();

	/** The timer ends with the screen. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.stop();
	}

	@Override
	public void onActionBarItemClicked(int id) {
		switch (id) {
		// Id 0 is a manual refresh, 1 wipes all logs after a yes/no dialog, and 2 opens the filter
		// choice.
		case 0:
			refresh(); 
			break;
		case 1:
			ActivityHelper.me().showYesNoDialog(getActivity(), "清空吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The delete runs only inside the dialog's click callback, so the list is
					// untouched if the dialog is dismissed.
					LogDao.me().deleteAll();
					refresh();					
				}
			});
			break;
		case 2:
			Cursor c = LogFilterDao.me().getAll();
			// Hands the filter cursor to the activity to manage, because the dialog keeps reading
			// it after this method returns.
			startManagingCursor(c);
			ActivityHelper.me().showMultiChoiceDialog(getActivity(), "Filter", c, 2, 1, new SelectDialog.OnListener<String>() {
				public void onSelected(BaseDialog dialog, HashMap<Integer, String> choices) {
					// Only enables the classes that were picked; classes left unpicked are not
					// disabled here.
					for (String className : choices.values()) {
						LogFilterDao.me().enableClass(className, true);
					}
					refresh();
					
				}
			});
			break;
		}
	}
}
