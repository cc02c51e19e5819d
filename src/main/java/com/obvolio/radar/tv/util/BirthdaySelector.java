/*
 * A horizontal row of three NumberPickers lets the user choose a month, day and year, starting at
 * August 15, 2000. Each picker's value-change listener stores its value as text in selectedMonth,
 * selectedDay or selectedYear. Month and year changes also limit the day picker to that month's
 * length. Every change then posts an empty message to the Handler, which joins the three strings
 * as "Month,Day,Year" and passes the result to the registered listener. The initial values reach
 * the listener only after the user changes something.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class BirthdaySelector extends LinearLayout {

    /**
     * The month picker holds indices 0 to 11 into monthNames, while the day and year pickers hold
     * plain numbers.
     */
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker yearPicker;

    /**
     * These fields hold the current selection as text, and the Handler reads them when it builds
     * the result string.
     */
    private String selectedMonth;
    private String selectedDay;
    private String selectedYear;

    /**
     * An index into this array matches both the month picker value and Calendar's zero-based
     * month, so index 7 is August.
     */
    private String[] monthNames = new String[]{"January ",
                                      "February ",
                                      "March",
                                      "April",
                                      "May",
                                      "June",
                                      "July",
                                      "August",
                                      "September",
                                      "October",
                                      "November",
                                      "December"
    };

    public BirthdaySelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * This chains through the two-argument constructor to the three-argument one, so initView runs
     * exactly once whichever constructor is used.
     */
    public BirthdaySelector(Context context) {
        this(context, null);
    }

    public BirthdaySelector(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.parseColor("#F7F7F7"));

        monthPicker = new NumberPicker(context);
        dayPicker = new NumberPicker(context);
        yearPicker = new NumberPicker(context);

        // With WRAP_CONTENT widths, leftover width is split 3:1:2 among month, day and year, so
        // the month column, which shows full names, gets the most.
        LinearLayout.LayoutParams layoutParamsMonth = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 3);
        monthPicker.setLayoutParams(layoutParamsMonth);

        LinearLayout.LayoutParams layoutParamsDay = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        dayPicker.setLayoutParams(layoutParamsDay);

        LinearLayout.LayoutParams layoutParamsYear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        yearPicker.setLayoutParams(layoutParamsYear);

        // The order of the addView calls sets the left-to-right order of the columns.
        addView(monthPicker);
        addView(dayPicker);
        addView(yearPicker);
        initPickers();
    }

    private void initPickers() {
        setupDayPicker();
        setupMonthPicker();
        setupYearPicker();
        setDividerColor(monthPicker, Color.parseColor("#C6C6C6"));
        setDividerColor(dayPicker, Color.parseColor("#C6C6C6"));
        setDividerColor(yearPicker, Color.parseColor("#C6C6C6"));
    }

    private void setupDayPicker() {
        dayPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        dayPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {

            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogUtil.logDebug("debug_log", "BirthdaySelector" + "oldVal=" + oldVal + "  " + "newVal=" + newVal);
                // The value is stored before the message is posted, so the Handler reads the new
                // day.
                selectedDay = newVal+"";
                // The message carries no payload, because the Handler reads the fields instead of
                // the message.
                handler.obtainMessage().sendToTarget();
            }
        });

        // Starts at 1 to 31 for the default August; month and year changes adjust the maximum.
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        dayPicker.setValue(15);
        selectedDay = "15";
    }

    private void setupMonthPicker() {
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        monthPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {

            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                LogUtil.logDebug("debug_log", "BirthdaySelector" + "oldVal=" + oldVal + "  " + "newVal=" + newVal);
                // newVal is the zero-based index, so a value of 1 selects monthNames[1].
                selectedMonth = monthNames[newVal];
                // The month length may change, so moving to April, for example, caps the day at
                // 30.
                updateDayRange();
                handler.obtainMessage().sendToTarget();
            }
        });

        monthPicker.setMaxValue(11);
        monthPicker.setMinValue(0);
        monthPicker.setValue(7);
        // This is set after the range, so the 12 labels match the 12 values 0 to 11; NumberPicker
        // rejects a label array shorter than the range.
        monthPicker.setDisplayedValues(monthNames);
        selectedMonth = "August";
    }

    private void setupYearPicker() {
        yearPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        });
        yearPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {

            }
        });
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = newVal+"";
                // The year matters only for February: with month 1, the year 2000 allows 29 days
                // and 2001 allows 28.
                updateDayRange();
                handler.obtainMessage().sendToTarget();
            }
        });

        yearPicker.setMaxValue(2003);
        yearPicker.setMinValue(1916);
        yearPicker.setValue(2000);
        selectedYear = "2000";
    }

    // Limits the day picker to the length of the selected month in the selected year.
    private void updateDayRange() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // clear() drops the current time fields, so the date is defined only by the year, the
        // month and day 1.
        cal.clear();
        // The picker's month range of 0 to 11 matches Calendar's zero-based MONTH, so no offset is
        // needed.
        cal.set(yearPicker.getValue(), monthPicker.getValue(), 1);
        // For example, year 2000 with month 1 gives 29. If the current day is above the new
        // maximum, NumberPicker lowers it without calling the value-change listener.
        dayPicker.setMaxValue(cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
        // The value is read back so selectedDay follows that silent clamp; a day of 31 becomes 30
        // after switching to June.
        selectedDay = dayPicker.getValue() + "";
    }

    // Recolors the hidden selection divider of NumberPicker through reflection.
    private void setDividerColor(NumberPicker picker, int color) {
        // This searches NumberPicker's own declared fields; if no field has this name, the picker
        // keeps its default divider.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class
                .getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // Errors are printed and swallowed, so a failed recolor never stops
                    // construction.
                    pf.set(picker, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * The Handler is created without a Looper, so it posts to the looper of the thread that
     * constructs this view, and the listener runs on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            StringBuilder sb = new StringBuilder();
            // For example, August, 15 and 2000 give "August,15,2000".
            sb.append(selectedMonth).append(",").append(selectedDay).append(",").append(selectedYear);
            String result = sb.toString();
            // When no listener is registered, the change is dropped and not queued.
            if (listener != null) {
                listener.onBirthdaySelected(result);
            }
        }
    };

    private OnBirthdaySelectListener listener;

    /**
     * A new listener replaces any earlier one, and passing null stops the callbacks.
     */
    public void setBirethdaySelectListener(OnBirthdaySelectListener listener) {
        this.listener = listener;
    }

    public interface OnBirthdaySelectListener {
        void onBirthdaySelected(String birthday);
    }

}
