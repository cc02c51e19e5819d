/*
 * EditText that turns its right compound drawable into a clear button. The drawable is captured
 * once at construction and then shown or hidden by resetting the compound drawables. A text
 * watcher shows it whenever the text is non-empty, a focus listener hides it on focus loss and
 * restores it on focus gain, and a tap released over it empties the field.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CleanableEditText extends EditText {

    private Drawable clearDrawable;
    private boolean hasFocus;

    public CleanableEditText(Context context) {
        super(context);
        initClearButton();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearButton();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearButton();
    }

    private void initClearButton() {
        // right compound drawable serves as the clear button
        clearDrawable = getCompoundDrawables()[2];
        // Installs its own focus listener, so a caller who calls setOnFocusChangeListener replaces
        // it and the focus-based toggling stops.
        setOnFocusChangeListener(new ClearFocusListener());
        addTextChangedListener(new ClearTextWatcher());
        setClearDrawableVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                // The hit zone lies between the text area and the right padding: width 400,
                // paddingRight 10 and total right padding 60 give x from 340 to 390; with the
                // drawable hidden the two bounds are equal, so nothing clears.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < getWidth() - getPaddingRight());
                if (touchable) {
                    this.setText("");
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    protected void setClearDrawableVisible(boolean show) {
        // Passes null for left, top and bottom, so any drawables set on those sides are dropped.
        setCompoundDrawables(null, null, show ? clearDrawable : null, null);
    }

    private class ClearTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean show = CleanableEditText.this.getText().toString().length() >= 1;
            setClearDrawableVisible(show);
        }
    }

    private class ClearFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            CleanableEditText.this.hasFocus = hasFocus;
            if (CleanableEditText.this.hasFocus) {
                boolean show = CleanableEditText.this.getText().toString().length() >= 1;
                setClearDrawableVisible(show);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }
}
