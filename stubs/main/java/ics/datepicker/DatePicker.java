// Stand-in for the ICS-style date picker (ics.datepicker.DatePicker): the platform's spinner
// date picker, reporting changes with itself as the view.
package ics.datepicker;

import android.content.Context;
import android.util.AttributeSet;

public class DatePicker extends android.widget.DatePicker {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_DatePicker);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
        super.init(year, monthOfYear, dayOfMonth, new android.widget.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                listener.onDateChanged(DatePicker.this, year, monthOfYear, dayOfMonth);
            }
        });
    }
}
