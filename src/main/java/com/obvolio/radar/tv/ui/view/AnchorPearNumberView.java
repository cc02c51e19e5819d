/*
 * Horizontal row of an icon, a number and an arrow that shows a pearl count which only ever goes
 * up.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

import java.text.NumberFormat;

public class AnchorPearNumberView extends LinearLayout {

    private ImageView icon;
    private TextView numberText;
    private ImageView arrow;
    private long pearNumber;


    public AnchorPearNumberView(Context context) {
        this(context, null);
    }

    public AnchorPearNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorPearNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPearlViews(context);
    }

    private void initPearlViews(Context context) {
        inflate(context, R.layout.anchor_pearl_number_view_layout,this);
        icon = (ImageView) findViewById(R.id.anchorpearnumberview_icon);
        numberText = (TextView) findViewById(R.id.anchorpearnumberview_text);
        arrow = (ImageView) findViewById(R.id.anchorpearnumberview_arrow);
        // Set in code after inflating, so these override any gravity or orientation given in XML
        // attributes.
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);

        // consumes clicks without further action
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    public void setPearNumber(long n){
        // Keeps the larger of the stored and incoming counts: with 500 stored, a call with 300
        // still shows 500, and because the field starts at 0 a negative n displays 0.
        this.pearNumber = (pearNumber>n?pearNumber:n);
        // Uses default-locale grouping, so 1234567 shows as "1,234,567" in a US locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberText.setText(numberFormat.format(pearNumber));
    }
}
