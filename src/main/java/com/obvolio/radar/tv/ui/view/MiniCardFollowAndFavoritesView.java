/*
 * Shows a value and its label as two stacked lines in a vertical LinearLayout. The layout is
 * inflated once in the constructor, and each line gets its own setters for text and colour.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * One count of the mini card: the number on the upper line and its label on the lower line.
 */
public class MiniCardFollowAndFavoritesView extends LinearLayout {

    private TextView upText;
    private TextView downText;

    public MiniCardFollowAndFavoritesView(Context context) {
        this(context, null);
    }

    public MiniCardFollowAndFavoritesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniCardFollowAndFavoritesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Orientation is set before inflating so the two lines stack.
        setOrientation(VERTICAL);
        inflate(context, R.layout.mini_card_follow_and_favorites_view_layout, this);
        upText = (TextView) findViewById(R.id.mini_card_up_text);
        downText = (TextView) findViewById(R.id.mini_card_down_text);
    }

    public void setUpText(String text) {
        upText.setText(text);
    }

    /**
     * Reads back what is shown, as a string; a number must be parsed by the caller.
     */
    public String getUpText() {
        return upText.getText().toString();
    }

    public void setDownText(String text) {
        downText.setText(text);
    }

    /**
     * Takes a string resource id; an int here is not shown as a number.
     */
    public void setDownText(int resId) {
        downText.setText(resId);
    }

    public void setUpTextColor(int color) {
        upText.setTextColor(color);
    }

    public void setDownTextColor(int color) {
        downText.setTextColor(color);
    }
}
