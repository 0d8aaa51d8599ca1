/*
 * Checks the three ways SchedulePortalHandler presents today's schedules, using four rows placed
 * around local midnight. getPortalItems lists today's unfinished-by-time items, getDayItems lists
 * all of today, and getDayInfo gives a one-entry summary. titles() reads each item's top-left
 * text.
 */
package org.welsalor.dsw.portal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welsalor.base.portal.PortalDayItemInfo;
import org.welsalor.base.portal.PortalListItemHandler;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

/**
 * The README's portal example: a host creates SchedulePortalHandler and lists today's items.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulePortalHandlerTest {

	private static void save(String title, long start, long end) {
		ScheduleInfo s = new ScheduleInfo();
		s.title = title;
		s.day = start;
		s.startTime = start;
		s.endTime = end;
		ScheduleDao.me().save(s);
	}

	private static List<String> titles(List<PortalListItemHandler> items) {
		List<String> ret = new ArrayList<String>();
		for (PortalListItemHandler item : items) {
			ret.add(item.getTemplateHandler().getTopLeft(null).text);
		}
		return ret;
	}

	@Test
	public void portalItemsAreTodaysSchedulesNotEndedInStartOrder() {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long midnight = c.getTimeInMillis();
		// dayEnd is 23:59:59 today, which is midnight + 86,399,000 ms.
		long dayEnd = midnight + 24L * 3600 * 1000 - 1000;
		// Rows are saved out of start order, with later at +60 s and earlier at +30 s, so the
		// assertions check sorting. Math.max keeps the end of "ended" from falling before midnight
		// when the test runs just after 0:00.
		save("later", midnight + 60000, dayEnd);
		save("ended", midnight, Math.max(midnight, now - 1000));
		save("earlier", midnight + 30000, dayEnd);
		// Starts 2 s after dayEnd, which is 00:00:01 tomorrow, so it must not appear in any of the
		// lists.
		save("tomorrow", dayEnd + 2000, dayEnd + 3600000);

		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		SchedulePortalHandler handler = new SchedulePortalHandler();
		List<PortalListItemHandler> items = handler.getPortalItems(act);
		// The portal list drops "ended" and "tomorrow", the day list keeps "ended", and the day
		// info has a single entry, the earliest unended one.
		assertEquals(List.of("earlier", "later"), titles(items));
		assertEquals(List.of("ended", "earlier", "later"), titles(handler.getDayItems(act, now)));
		List<PortalDayItemInfo> info = handler.getDayInfo(now);
		assertEquals(1, info.size());
		assertEquals("earlier", info.get(0).text);
	}
}
