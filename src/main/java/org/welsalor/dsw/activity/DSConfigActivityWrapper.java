/*
 * Adds a button to the config screen that fills ScheduleDao with generated one-hour schedules
 * across the days of the current month; it is added before the inherited buttons are set up.
 */
package org.welsalor.dsw.activity;

import android.app.Activity;
import android.view.View;

import java.util.Calendar;
import java.util.Random;

import org.welsalor.base.BaseConst;
import org.welsalor.base.activity.debug.ConfigOthersActivityWrapper;
import org.welsalor.base.util.DateUtil;
import org.welsalor.dsw.dao.ScheduleDao;
import org.welsalor.dsw.dao.ScheduleInfo;

public class DSConfigActivityWrapper extends ConfigOthersActivityWrapper {
    public DSConfigActivityWrapper(Activity activity) {
        super(activity);
    }

    @Override
    protected void initButtons() {
        addButton("批量生成安排", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Starts on the first of the current month with minutes and finer fields cleared,
                // so generated times fall on whole hours.
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.MINUTE, 0);
                DateUtil.clearFromSecond(c);
                Random random = new Random(System.currentTimeMillis());
                int[] hours = new int[] {6, 7, 10, 11, 13, 15, 18, 20, 21, 22};
                // Runs for 29 days, with i from 1 to 29, and calls save 8 times per day.
                for (int i = 1; i < 30; i++) {
                    ScheduleInfo item = new ScheduleInfo();
                    item.day = c.getTimeInMillis();
                    for (int j = 0; j < 8; j++) {
                        item.color = BaseConst.COLOR_DEF[random.nextInt(BaseConst.COLOR_DEF.length - 1)];
                        int hour = hours[random.nextInt(9)];
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        item.startTime = c.getTimeInMillis();
                        // Each entry lasts exactly one hour; the next iteration resets the hour,
                        // and the day is advanced separately below.
                        c.add(Calendar.HOUR_OF_DAY, 1);
                        item.endTime = c.getTimeInMillis();
                        // Only start hours divisible by 3 set a comment, such as 6, 15, 18 or 21.
                        if (hour % 3 == 0) {
                            item.comment = "Comment" + System.currentTimeMillis();
                        }
                        item.title = DateUtil.timeString(item.startTime) + " " + DateUtil.timeString(item.endTime);
                        ScheduleDao.me().save(item);
                    }
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        });
        super.initButtons();
    }
}
