/*
 * Turns a millisecond time into a short display string. Recent dates become "Today HH:mm" or
 * "Yesterday HH:mm", other dates in the current year show day and month, and dates in other years
 * show the full date. formatTime applies each pattern with SimpleDateFormat in the default locale
 * and time zone.
 */
package com.obvolio.radar.tv.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatter {


    public static String formatRelative(long time) {
        StringBuffer buffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        long diff = ((nowCalendar.getTimeInMillis() - calendar.getTimeInMillis()) / 1000);
        // "Yesterday" also needs the same year and month, so the 1st of a month compared with the
        // last day of the previous month falls through to "dd/MM HH:mm".
        if (nowCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            if (nowCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                // The match is on calendar date only, so any time on today's date, past or future,
                // gives "Today".
                if (nowCalendar.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                    buffer.append("Today").append(" ").append(formatTime(calendar.getTimeInMillis(), "HH:mm"));
                } else if ((nowCalendar.get(Calendar.DATE) - calendar.get(Calendar.DATE)) == 1) {
                    buffer.append("Yesterday").append(" ").append(formatTime(calendar.getTimeInMillis(), "HH:mm"));
                } else {
                    buffer.append(formatTime(calendar.getTimeInMillis(), "dd/MM HH:mm"));
                }
            } else {
                buffer.append(formatTime(calendar.getTimeInMillis(), "dd/MM HH:mm"));
            }
        } else {
            // Times from other years add the four-digit year after the day and month.
            buffer.append(formatTime(calendar.getTimeInMillis(), "dd/MM/yyyy HH:mm"));
        }
        return buffer.toString();
    }

    public static String formatTime(long time, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }
}
