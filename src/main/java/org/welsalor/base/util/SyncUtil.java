package org.welsalor.base.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.http.sync.SyncManager;

/**
 * Clean-ups after a sync download.
 */
public class SyncUtil {

	/** Moves the links of a duplicate tag onto the tag that is kept. */
	public static abstract class AbstractDuplicateTagHandler {
		public abstract void transfer(long fromId, long toId);
	}

	/**
	 * Two devices that each made a tag of the same name hold both after a sync. Per name the tag
	 * with the smallest id is kept (so every device keeps the same one); the handler moves the
	 * links of the others (module: the caller's module, 3 = schedules) to it, then the others are
	 * deleted the way BaseDao deletes synced rows, so the next upload carries the deletion.
	 */
	public static void handleRelationDuplicate(int module, AbstractDuplicateTagHandler handler) {
		Map<String, Long> kept = new HashMap<String, Long>();
		Cursor c = BaseDao.me().sqlQuery("select id, name from t_tag where deleted=0 order by id");
		while (c != null && c.moveToNext()) {
			long id = c.getLong(0);
			String name = c.getString(1);
			Long keptId = kept.get(name);
			if (keptId == null) {
				kept.put(name, id);
			} else {
				handler.transfer(id, keptId);
				BaseDao.me().sqlExecute("update t_tag set deleted=1, lastUpdateTime=? where id=?",
						new String[] { SyncManager.getLocalNowTime(), String.valueOf(id) });
			}
		}
		if (c != null) {
			c.close();
		}
	}
}
