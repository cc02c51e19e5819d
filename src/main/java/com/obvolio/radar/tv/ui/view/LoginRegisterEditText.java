/*
 * Builds a login or sign-up input row by inflating a fixed layout into this LinearLayout and
 * exposing the icon and text views it finds to subclasses. The public setters forward to the inner
 * EditText or icons, so callers style and listen to the field through this view. The views are
 * looked up in onInit, which the constructor calls, so they exist before any setter is used.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;

/**
 * Input row of the login and sign-up screens: an icon on the left, the text field, and an icon on
 * the right (clear, or show/hide password) whose resource id is kept in rightIconRes for
 * subclasses that act on its clicks.
 */
public class LoginRegisterEditText extends LinearLayout {

    protected ImageView leftIconView;
    protected EditText editText;
    protected ImageView rightIconView;
    /**
     * Set only by setEditTextRightIcon; stays 0 until then.
     */
    protected int rightIconRes;

    public LoginRegisterEditText(Context context) {
        this(context, null);
    }

    public LoginRegisterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginRegisterEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A subclass overriding onInit runs before its own field initialisers, since this call
        // happens inside the super constructor.
        onInit();
    }

    protected void onInit() {
        // Inflating with this as parent attaches the layout's views as children, so the lookups
        // below search them.
        inflate(getContext(), R.layout.login_register_edit_text_layout, this);
        leftIconView = (ImageView) findViewById(R.id.login_register_left_icon);
        editText = (EditText) findViewById(R.id.login_register_edit_text);
        rightIconView = (ImageView) findViewById(R.id.login_register_right_icon);
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditTextHint(int resId) {
        editText.setHint(resId);
    }

    public void setEditTextLeftIcon(int resId) {
        leftIconView.setImageResource(resId);
    }

    public void setEditTextRightIcon(int resId) {
        rightIconRes = resId;
        rightIconView.setImageResource(resId);
    }

    public void setRightIconVisibility(int visibility) {
        rightIconView.setVisibility(visibility);
    }

    public void setEditTextInputType(int type) {
        editText.setInputType(type);
    }

    public void setEditTextColor(int color) {
        editText.setTextColor(color);
    }

    /**
     * The listener goes on the inner field, not on this layout, since the field is what takes
     * focus.
     */
    public void setEditTextOnFocusChangeListener(OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Replaces every filter on the field, including any the layout set, such as a length limit.
     */
    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }
}
