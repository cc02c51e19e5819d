package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * Submit button of the login and sign-up screens, with a progress bar shown while the request
 * runs.
 */
public class LoginRegisterSubmitView extends FrameLayout {

    private TextView textView;
    private ProgressBar progressBar;

    public LoginRegisterSubmitView(Context context) {
        this(context, null);
    }

    public LoginRegisterSubmitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginRegisterSubmitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this frame and must contain the text and progress ids.
        inflate(context, R.layout.login_register_submit_view_layout, this);
        textView = (TextView) findViewById(R.id.login_register_submit_text);
        progressBar = (ProgressBar) findViewById(R.id.login_register_submit_progress);
        // The progress bar is hidden until the caller shows it while a request runs.
        progressBar.setVisibility(GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    /**
     * Only the bar changes; the text and the enabled state stay as they are.
     */
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * The text follows the enabled state, so a state colour list can grey it out.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The frame's enabled state does not pass down to its children by itself.
        textView.setEnabled(enabled);
    }
}
