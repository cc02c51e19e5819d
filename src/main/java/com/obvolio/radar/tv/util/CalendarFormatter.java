package com.obvolio.radar.tv.util;

import java.util.Calendar;

public final class CalendarFormatter {

    public static final String formatDateTime(Calendar calendar) {
        // Year, month, day, hour and minute, e.g. "2024-03-05 14:07".
        final boolean[] ALL_ON   = {true, true, true, true, true, false, false};
        String formatString = formatWithFlags(calendar, ALL_ON, "-", "-", " ", ":", null, null, true);
        return formatString;
    }

    public static final String formatDate(Calendar calendar) {
        // Year, month and day only, e.g. "2024-03-05"; use24Hour is unused here since hours are
        // off.
        final boolean[] ALL_DATE   = {true, true, true, false, false, false, false};
        String formatString = formatWithFlags(calendar, ALL_DATE, "-", "-", null, null, null, null, false);
        return formatString;
    }

    /**
     * Formats the selected calendar fields as two-digit numbers, each followed by its separator.
     * @param calendar Calendar
     * @param flags  which fields to include.
     *        flags[0] year
     *        flags[1] month
     *        flags[2] day
     *        flags[3] hour
     *        flags[4] minutes
     *        flags[5] seconds
     *        flags[6] milliseconds
     * @param y separator after the year
     * @param mon separator after the month
     * @param d separator after the day
     * @param h separator after the hour
     * @param min separator after the minutes
     * @param s separator after the seconds
     * @param use24Hour true to use the 24-hour HOUR_OF_DAY value, false for a 12-hour value
     * @return the format date string
     */
    public static final String formatWithFlags(Calendar calendar, boolean flags[], String y, String mon, String d, String h, String min, String s, boolean use24Hour) {
        final int[] mapTime = toFields(calendar, use24Hour);
        // A field that is switched off becomes -1, which appendNumber skips; its separator is
        // still appended when not null.
        return joinParts(flags[0] ? mapTime[0] : -1, y,
                flags[1] ? mapTime[1] : -1, mon,
                flags[2] ? mapTime[2] : -1, d,
                flags[3] ? mapTime[3] : -1, h,
                flags[4] ? mapTime[4] : -1, min,
                flags[5] ? mapTime[5] : -1, s,
                flags[6] ? mapTime[6] : -1);
    }

    private static final String joinParts(int y, String s1, int mon, String s2, int d, String s3, int h,
            String s4, int minute, String s5, int second, String s6, int ms) {

        StringBuilder sb = new StringBuilder();
        appendNumber(sb, y);
        appendText(sb, s1);
        appendNumber(sb, mon);
        appendText(sb, s2);
        appendNumber(sb, d);
        appendText(sb, s3);
        appendNumber(sb, h);
        appendText(sb, s4);
        appendNumber(sb, minute);
        appendText(sb, s5);
        appendNumber(sb, second);
        appendText(sb, s6);
        appendNumber(sb, ms);
        return sb.toString();
    }

    private static final int[] toFields(Calendar calendar, boolean use24Hour) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour12 = calendar.get(Calendar.HOUR);
        int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);
        int[] map = new int[7];
        // In 12-hour mode noon and midnight-past-noon read 0 from HOUR; shows 12 for afternoon
        // instead, while morning 0 stays 0.
        if (!use24Hour && hour24 >= 12 && hour12 == 0) {
            hour12 = 12;
        }
        map[0] = year;
        map[1] = month;
        map[2] = date;
        map[3] = use24Hour ? hour24 : hour12;
        map[4] = minutes;
        map[5] = seconds;
        map[6] = ms;
        return map;
    }

    private static final void appendNumber(StringBuilder sb, int num) {
        if (num != -1)
            sb.append(twoDigits(num));
    }

    private static final void appendText(StringBuilder sb, String str) {
        if (str != null)
            sb.append(str);
    }

    private static final String twoDigits(int num) {
        // Pads only below 10, so milliseconds like 5 give "05" and a year stays four digits.
        return num < 10 ? ("0" + num) : "" + num;
    }
}
