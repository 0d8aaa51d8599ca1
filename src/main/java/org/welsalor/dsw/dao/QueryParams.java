/*
 * Filters for ScheduleDao.query; a value of -1, null or false turns each filter off.
 */
package org.welsalor.dsw.dao;

import java.util.List;

public class QueryParams {
    public int state = -1;
    public long start = -1;
    public long end = -1;

    public long day = -1;
    public String keyword;
    public List<Long> tagIds;

    public boolean repeatOnce;
}
