/*
 * Tests the schedule DAO against the app's open database. It covers a full round trip of fields,
 * the day, month, next and search queries, tag links through TagItemsDao, an upgrade from a
 * hand-built version-1 file, and deletion of single rows and whole series. schedule() saves a
 * one-hour row and writes the returned id back into the object. ids() maps results to ids in
 * order, so every list assertion also pins the order in which the DAO returns rows.
 */
package org.welsalor.dsw.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welsalor.base.dao.BaseDao;
import org.welsalor.base.dao.TagDao;
import org.welsalor.base.dao.TagInfo;
import org.welsalor.base.dao.TagItemsDao;
import org.welsalor.base.util.DateUtil;

/**
 * The data layer as the app joins it: DSApplication has run Borner.bornAll() and the helper's init,
 * so day_schedule.db is open (and seeded) when each test starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDaoTest {

	/**
	 * clear() zeroes every field, milliseconds included, and the month is shifted from 1-based to
	 * Calendar's 0-based. For example, at(2031, 3, 12, 10) is 12 March 2031, 10:00 local time.
	 */
	private static long at(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, 0, 0);
		return c.getTimeInMillis();
	}

	/**
	 * A parentId of -1 or less makes a standalone row. A positive parentId links the row to that
	 * id as an occurrence.
	 */
	private static ScheduleInfo schedule(String title, long start, long parentId) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		s.day = start;
		s.startTime = start;
		s.endTime = start + 3600000L;
		s.parentId = parentId;
		// Occurrences of a series are generated, and not synced, until something marks them.
		s.syncMe = parentId <= 0;
		s.id = ScheduleDao.me().save(s);
		return s;
	}

	/**
	 * Keeps the DAO's result order so lists can be compared with equals.
	 */
	private static List<Long> ids(List<ScheduleInfo> schedules) {
		List<Long> ids = new ArrayList<Long>();
		for (ScheduleInfo s : schedules) {
			ids.add(s.id);
		}
		return ids;
	}

	@Test
	public void savedScheduleReadsBackWholeByIdDayMonthAndParams() {
		long start = at(2031, 3, 12, 10);
		ScheduleInfo s = new ScheduleInfo();
		s.title = "Dentist";
		s.comment = "bring the card";
		s.day = start;
		s.startTime = start;
		// 5400000 ms is a 90-minute schedule.
		s.endTime = start + 5400000L;
		s.color = 3;
		s.fontColor = 0xff336699;
		s.alarmId = 7;
		s.parentId = -1;
		s.repeatEndDate = at(2031, 6, 1, 0);
		s.remind = true;
		s.remindTime = start - 600000L;
		s.remindEnd = true;
		s.remindEndTime = s.endTime;
		s.syncMe = true;
		long id = ScheduleDao.me().save(s);
		assertTrue(id > 0);

		ScheduleInfo r = ScheduleDao.me().getById(id);
		assertEquals(id, r.id);
		assertEquals("Dentist", r.title);
		assertEquals("bring the card", r.comment);
		assertEquals(s.day, r.day);
		assertEquals(s.startTime, r.startTime);
		assertEquals(s.endTime, r.endTime);
		assertEquals(3, r.color);
		assertEquals(0xff336699, r.fontColor);
		assertEquals(7, r.alarmId);
		assertEquals(-1, r.parentId);
		assertEquals(s.repeatEndDate, r.repeatEndDate);
		assertTrue(r.remind && r.remindEnd && r.syncMe);
		assertEquals(s.remindTime, r.remindTime);
		assertEquals(s.remindEndTime, r.remindEndTime);
		assertFalse(r.finished || r.deleteMeAfterSync);

		// Gym on 13 March shows that queryByDay returns only 12 March's row, while getByYearMonth
		// lists both rows of the month in start order.
		long other = schedule("Gym", at(2031, 3, 13, 18), -1).id;
		assertEquals(Arrays.asList(id), ids(ScheduleDao.me().queryByDay(-1, start)));
		assertEquals(Arrays.asList(id, other), ids(ScheduleDao.me().getByYearMonth(2031, 3, -1, false)));
		// the next ones of one day from a time on
		Cursor next = ScheduleDao.me().queryNextSchedules(DateUtil.dateStringDao(start), start - 1, -1, -1);
		assertEquals(1, next.getCount());
		next.close();

		QueryParams qp = new QueryParams();
		// The lowercase keyword still finds "Dentist", and the date range spans all of March.
		qp.keyword = "dent";
		qp.state = 0;
		qp.start = at(2031, 3, 1, 0);
		qp.end = at(2031, 3, 31, 23);
		assertEquals(Arrays.asList(id), ids(ScheduleDao.me().query(qp)));

		ScheduleDao.me().updateState(id, true);
		assertTrue(ScheduleDao.me().getById(id).finished);
		// After Dentist is marked finished, passing 1 as the third argument returns only that row
		// and leaves out the unfinished Gym.
		assertEquals(Arrays.asList(id), ids(ScheduleDao.me().getByYearMonth(2031, 3, 1, false)));
	}

	@Test
	public void searchWithOnlyOneDateBoundLimitsByStartTime() {
		long early = schedule("Trip", at(2031, 5, 2, 9), -1).id;
		long late = schedule("Trip", at(2031, 5, 20, 9), -1).id;
		QueryParams to = new QueryParams();
		to.keyword = "Trip";
		// With only an end bound, the 2 May row is inside it and the 20 May row is not. The
		// reverse holds for the start-only search below.
		to.end = at(2031, 5, 10, 0);
		assertEquals(Arrays.asList(early), ids(ScheduleDao.me().query(to)));
		QueryParams from = new QueryParams();
		from.keyword = "Trip";
		from.start = at(2031, 5, 10, 0);
		assertEquals(Arrays.asList(late), ids(ScheduleDao.me().query(from)));
	}

	@Test
	public void tagsAttachAndCopyWithTagItemsDao() {
		TagInfo tag = new TagInfo();
		tag.name = "Health";
		long health = TagDao.me().save(tag);
		// The first stored tag serves as the second tag. getItemTags is expected to return ids in
		// the order they were saved.
		long work = TagDao.me().getAll().get(0).id;
		assertEquals("Health", TagDao.me().getById(health).name);

		ScheduleInfo s = schedule("Checkup", at(2031, 4, 1, 9), -1);
		ScheduleInfo plain = schedule("Checkup", at(2031, 4, 2, 9), -1);
		TagItemsDao.me().saveItemTags(s.id, Arrays.asList(health, work));
		assertTrue(TagItemsDao.me().hasTagItems());
		assertEquals(Arrays.asList(health, work), TagItemsDao.me().getItemTags(s.id));
		assertTrue(TagItemsDao.me().getItemTags(plain.id).isEmpty());
		assertEquals(Arrays.asList(s.id), ids(ScheduleDao.me().queryByTags(Arrays.asList(health), false)));

		ScheduleInfo copy = schedule("Checkup", at(2031, 4, 8, 9), -1);
		TagItemsDao.me().copyItemTags(s.id, copy.id, 3);
		assertEquals(Arrays.asList(health, work), TagItemsDao.me().getItemTags(copy.id));
		assertEquals(Arrays.asList(s.id, copy.id), ids(ScheduleDao.me().queryByTags(Arrays.asList(health), false)));

		// Saving a new list replaces the old links rather than adding to them. After this, the
		// health query finds only the copy.
		TagItemsDao.me().saveItemTags(s.id, Arrays.asList(work));
		assertEquals(Arrays.asList(work), TagItemsDao.me().getItemTags(s.id));
		assertEquals(Arrays.asList(copy.id), ids(ScheduleDao.me().queryByTags(Arrays.asList(health), false)));
	}

	@Test
	public void upgradeFromVersionOneKeepsRowsAndAddsLaterColumns() {
		Context app = RuntimeEnvironment.getApplication();
		// The file is deleted and rebuilt with the three tables of the first schema, so init()
		// below runs the upgrade path from version 1.
		app.deleteDatabase("day_schedule.db");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("day_schedule.db"), null);
		old.execSQL("Create Table t_schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT,title Text,scheduleDay Long,"
				+ "scheduleDayDate Date,startTime Long,startTimeDate Date,endTime Long,endTimeDate DATE,color Integer)");
		old.execSQL("Create Table t_datetime (_id INTEGER PRIMARY KEY AUTOINCREMENT,dayDate Date,type Integer)");
		old.execSQL("Create Table t_ringtone (_id INTEGER PRIMARY KEY AUTOINCREMENT,title Text,uri Text)");
		long start = at(2030, 1, 15, 8);
		old.execSQL("insert into t_schedule (title,scheduleDay,scheduleDayDate,startTime,endTime,color) values (?,?,?,?,?,?)",
				new Object[] { "Old one", start, DateUtil.dateStringDao(start), start, start + 3600000L, 2 });
		// The version number is what selects the upgrade steps to run.
		old.setVersion(1);
		old.close();

		// A context of its own makes init() open the file anew, as a new install of the app would.
		BaseDao.me().init(new ContextWrapper(app) {
			@Override
			public Context getApplicationContext() {
				return this;
			}
		});

		List<ScheduleInfo> all = ScheduleDao.me().queryByDay(-1, start);
		assertEquals(1, all.size());
		ScheduleInfo r = ScheduleDao.me().getById(all.get(0).id);
		assertEquals("Old one", r.title);
		assertEquals(start + 3600000L, r.endTime);
		assertEquals(2, r.color);
		// The upgrade gives the old row the defaults later code expects: fontColor -1, parentId
		// -1, and not finished.
		assertEquals(-1, r.fontColor);
		assertEquals(-1, r.parentId);
		assertFalse(r.finished);
		// Each pair is a table and a column added by later versions. The assertion message names
		// whichever one is missing.
		for (String[] tc : new String[][] { { "t_schedule", "syncId" }, { "t_schedule", "lastUpdateTime" },
				{ "t_schedule", "remindEndTime" }, { "t_alarm", "lunar" }, { "t_tag", "hide" },
				{ "t_feedback", "uid" }, { "t_config", "name" }, { "t_ringtone", "deleted" } }) {
			assertTrue(tc[0] + "." + tc[1], BaseDao.me().isColumnExisted(tc[0], tc[1]));
		}

		ScheduleInfo added = schedule("New one", start + 7200000L, -1);
		TagInfo tag = new TagInfo();
		tag.name = "Kept";
		// A tag link made on the upgraded row must work with the tag table created by the upgrade.
		TagItemsDao.me().saveItemTags(r.id, Arrays.asList(TagDao.me().save(tag)));
		assertEquals(Arrays.asList(r.id), ids(ScheduleDao.me().queryByTags(TagItemsDao.me().getItemTags(r.id), false)));
		assertEquals(Arrays.asList(r.id, added.id), ids(ScheduleDao.me().queryByDay(-1, start)));
	}

	@Test
	public void deleteAndDeleteRepeatRemoveWhatTheyNameOnly() {
		ScheduleInfo root = schedule("Run", at(2031, 7, 1, 7), -1);
		ScheduleInfo first = schedule("Run", at(2031, 7, 2, 7), root.id);
		ScheduleInfo second = schedule("Run", at(2031, 7, 3, 7), root.id);
		// parentId 999 belongs to no saved row, so this row checks that deleteRepeat leaves other
		// series alone.
		ScheduleInfo otherSeries = schedule("Swim", at(2031, 7, 2, 8), 999);
		ScheduleInfo single = schedule("Read", at(2031, 7, 2, 21), -1);

		// Deleting one occurrence removes it from both getById and getByParentId but leaves the
		// root.
		ScheduleDao.me().delete(first.id);
		assertNull(ScheduleDao.me().getById(first.id));
		assertEquals(Arrays.asList(second.id), ids(ScheduleDao.me().getByParentId(root.id)));
		assertNotNull(ScheduleDao.me().getById(root.id));

		// deleteRepeat removes the root's occurrences but not the root itself, the unrelated
		// series or the single row.
		ScheduleDao.me().deleteRepeat(root.id);
		assertTrue(ScheduleDao.me().getByParentId(root.id).isEmpty());
		assertNotNull(ScheduleDao.me().getById(root.id));
		assertNotNull(ScheduleDao.me().getById(otherSeries.id));
		assertNotNull(ScheduleDao.me().getById(single.id));
		assertEquals(Arrays.asList(root.id, otherSeries.id, single.id), ids(ScheduleDao.me().getByYearMonth(2031, 7, -1, false)));

		// The removed rows stay behind marked, so the next sync uploads the deletion.
		Cursor c = BaseDao.me().sqlQuery("select syncMe, deleted from t_schedule where id=?",
				new String[] { String.valueOf(second.id) });
		// moveToFirst succeeds because the deleted row is still stored, and both flags must read
		// 1.
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}
}
