/*
 * Fixes DateUtil's outputs. Each relative age is made by subtracting a fixed number of seconds
 * from the current epoch second and passing the result as a decimal string.
 */
package com.telnono.quanmin.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The times the lists show: relative ages, durations, and the day counts the start-up prompts use. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void agesDurationsAndDayCounts() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", DateUtil.DatetimeDisplay(String.valueOf(now - 5)));
        assertEquals("5分钟前", DateUtil.DatetimeDisplay(String.valueOf(now - 300)));
        assertEquals("3小时前", DateUtil.DatetimeDisplay(String.valueOf(now - 3 * 3600)));
        // The extra ten seconds put the age just past two full days.
        assertEquals("2天前", DateUtil.DatetimeDisplay(String.valueOf(now - 2 * 86400 - 10)));
        // Only the first ten characters, the date, are compared, so the format of any time part
        // after it is left open.
        assertEquals("2017-07-14", DateUtil.DatetimeDisplay("1500000000").substring(0, 10));
        // 75 s is 1 min 15 s, shown as mm:ss. 3661 s is 1 h 1 min 1 s, which adds an hours field.
        assertEquals("01:15", DateUtil.getTime(75));
        assertEquals("01:01:01", DateUtil.getTime(3661));
        // The interval is counted from the first date to the second, 3 days here. An empty first
        // date yields Integer.MAX_VALUE.
        assertEquals(3, DateUtil.getIntervalDays("2026-12-14", "2026-12-17"));
        assertEquals(Integer.MAX_VALUE, DateUtil.getIntervalDays("", "2026-12-17"));
    }
}
