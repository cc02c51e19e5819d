/*
 * Compares two timestamps by calendar date in the default time zone.
 */
package com.obvolio.radar.tv.util;

import java.sql.Timestamp;
import java.util.Calendar;

public class DateUtils {

    public static boolean isSameDay(Timestamp timestamp1, Timestamp timestamp2) {
        boolean isSameDay = false;
        // If either timestamp is null, the result is false.
        if (timestamp1 != null && timestamp2 != null) {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(timestamp1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(timestamp2);
            // Year, month and day must all match while the time of day is ignored, so 00:01 and
            // 23:59 on the same date give true.
            if (c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
                isSameDay = false;
            } else if (c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)) {
                isSameDay = false;
            } else if (c1.get(Calendar.DAY_OF_MONTH) != c2.get(Calendar.DAY_OF_MONTH)) {
                isSameDay = false;
            } else {
                isSameDay = true;
            }
        }
        return isSameDay;
    }
}
