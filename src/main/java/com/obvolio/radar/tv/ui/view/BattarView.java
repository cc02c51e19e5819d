/*
 * Frame that inflates its layout and shows one whole number in its time text.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class BattarView extends FrameLayout {
    private TextView timeText;
    public BattarView(Context context) {
        this(context, null);
    }

    public BattarView(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public BattarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBattarView(context);
    }

    private void initBattarView(Context context){
        inflate(context, R.layout.battar_view_layout , this);
        timeText = (TextView) findViewById(R.id.time);
    }

    public void setTime(int num){
        // Integer division drops the last two digits: 2599 shows "25", 99 shows "0", and -150
        // shows "-1" because Java truncates toward zero.
        timeText.setText(String.valueOf(num/100));
    }
}
