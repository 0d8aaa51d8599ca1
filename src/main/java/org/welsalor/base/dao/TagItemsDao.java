package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.welsalor.base.http.sync.SyncManager;

/**
 * DAO for t_tag_items, the links of tags to items; module tells whose items they are (3 is
 * schedules).
 */
public class TagItemsDao extends BaseDao {
	/** The module of schedules, the items this app tags. */
	public static final int MODULE_SCHEDULE = 3;

	private static TagItemsDao me;

	public static TagItemsDao me() {
		if (me == null) {
			me = new TagItemsDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_tag_items";
	}

	@Override
	protected String getSyncTableName() {
		return "common_tag_items";
	}

	/** A parenthesised subquery of the ids of the items that carry any of the tags. */
	public static String getItemsQuery(List<Long> tagIds) {
		StringBuilder sb = new StringBuilder("(select itemId from t_tag_items where deleted=0 and tagId in (");
		for (int i = 0; i < tagIds.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(tagIds.get(i).longValue());
		}
		return sb.append("))").toString();
	}

	public boolean hasTagItems() {
		return queryLong(getDbForQuery(), "select count(id) from " + getTableName() + " where deleted=?", new String[] { "0" }) > 0;
	}

	/** The tag ids of one item; empty, never null, when it has none. */
	public List<Long> getItemTags(long itemId) {
		return tagIds(query(new String[] { "tagId" }, "itemId=?", new String[] { String.valueOf(itemId) }, "_id asc"));
	}

	/** Replaces the schedule's tags with the given ones. */
	public void saveItemTags(long itemId, List<Long> tagIds) {
		delete("itemId=?", new String[] { String.valueOf(itemId) });
		for (Long tagId : tagIds) {
			addItemTag(itemId, tagId, MODULE_SCHEDULE);
		}
	}

	/** Gives toItemId the tags fromItemId has in the module. */
	public void copyItemTags(long fromItemId, long toItemId, int module) {
		List<Long> tagIds = tagIds(query(new String[] { "tagId" }, "itemId=? and module=?",
				new String[] { String.valueOf(fromItemId), String.valueOf(module) }, "_id asc"));
		for (Long tagId : tagIds) {
			addItemTag(toItemId, tagId, module);
		}
	}

	/** Moves every link from one tag to another (duplicate tags merged after a sync). */
	public void transferTagId(long fromId, long toId) {
		sqlUpdate("update " + getTableName() + " set tagId=?, lastUpdateTime=? where tagId=?",
				new String[] { String.valueOf(toId), SyncManager.getLocalNowTime(), String.valueOf(fromId) }, -1);
	}

	private void addItemTag(long itemId, long tagId, int module) {
		ContentValues values = new ContentValues();
		values.put("itemId", itemId);
		values.put("tagId", tagId);
		values.put("module", module);
		insert(values);
	}

	private List<Long> tagIds(Cursor c) {
		List<Long> ids = new ArrayList<Long>();
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}
}
