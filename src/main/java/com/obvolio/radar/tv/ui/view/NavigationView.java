package com.obvolio.radar.tv.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * Title bar of the secondary screens: a back button on the left, the title in the middle and an
 * optional text button on the right. The back button closes the hosting activity after telling
 * the callback, so a callback only adds to it.
 */
public class NavigationView extends RelativeLayout implements View.OnClickListener {

    private ImageView leftView;
    private TextView titleView;
    private TextView rightView;
    private NavigationClickCallback clickCallback;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.navigation_view_layout, this);
        leftView = (ImageView) findViewById(R.id.navigation_left);
        titleView = (TextView) findViewById(R.id.navigation_title);
        rightView = (TextView) findViewById(R.id.navigation_right_text);
        // The right button shows only once it has a text.
        rightView.setVisibility(View.GONE);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightText(String text) {
        rightView.setText(text);
        // Any text, even empty, makes the button visible, and it is never hidden again.
        rightView.setVisibility(View.VISIBLE);
    }

    public TextView getTextView() {
        // This returns the right button, not the title.
        return rightView;
    }

    public void setClickCallback(NavigationClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void onClick(View v) {
        if (v == leftView) {
            // The callback runs before the activity closes and cannot stop it.
            if (clickCallback != null) {
                clickCallback.onLeftClick();
            }
            // Only an Activity context is finished. A view inflated with a wrapped context leaves
            // the screen open.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == rightView) {
            // The right button does nothing without a callback.
            if (clickCallback != null) {
                clickCallback.onRightClick();
            }
        }
    }

    public interface NavigationClickCallback {
        void onLeftClick();

        void onRightClick();
    }
}
