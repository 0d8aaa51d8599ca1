package org.welsalor.base.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for t_tag, the tags that t_tag_items attaches to items.
 */
public class TagDao extends BaseDao {
	private static final String[] PROJECTION = new String[] { "id", "name", "hide" };
	private static TagDao me;

	public static TagDao me() {
		if (me == null) {
			me = new TagDao();
		}
		return me;
	}

	@Override
	protected String getTableName() {
		return "t_tag";
	}

	@Override
	protected String getSyncTableName() {
		return "common_tag";
	}

	public List<TagInfo> getAll() {
		List<TagInfo> tags = new ArrayList<TagInfo>();
		Cursor c = query(PROJECTION, null, null, "_id asc");
		while (c.moveToNext()) {
			tags.add(fromCursor(c));
		}
		c.close();
		return tags;
	}

	/** Null when there is no such tag. */
	public TagInfo getById(long id) {
		Cursor c = query(PROJECTION, "id=?", new String[] { String.valueOf(id) });
		TagInfo tag = c.moveToNext() ? fromCursor(c) : null;
		c.close();
		return tag;
	}

	/** Updates the tag when it has an id, else inserts it and sets its id; returns the id. */
	public long save(TagInfo tag) {
		ContentValues values = new ContentValues();
		values.put("name", tag.name);
		values.put("hide", tag.hide ? 1 : 0);
		if (tag.id > 0) {
			update(values, "id=?", new String[] { String.valueOf(tag.id) });
		} else {
			tag.id = insert(values);
		}
		return tag.id;
	}

	private TagInfo fromCursor(Cursor c) {
		TagInfo tag = new TagInfo();
		tag.id = c.getLong(0);
		tag.name = c.getString(1);
		tag.hide = c.getInt(2) == 1;
		return tag;
	}
}
