/*
 * Adds behaviour to the inherited input row's right icon. A click either clears the text or
 * toggles password visibility, chosen by which drawable the icon currently shows. The icon is
 * shown only while the field has focus and contains text. onInit wires both listeners after the
 * parent's own initialization.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.radar.tv.R;

public class UserIdEditText extends LoginRegisterEditText implements View.OnClickListener {

    public UserIdEditText(Context context) {
        this(context, null);
    }

    public UserIdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Clicks on any other id fall through without effect.
            case R.id.login_register_right_icon:
                // The action is chosen by rightIconRes, so that value must match the drawable
                // actually shown.
                switch (rightIconRes) {
                    case R.drawable.icon_clear:
                    case R.drawable.icon_clear_gray:
                        // After clearing there is nothing left to clear, so the icon is hidden at
                        // once.
                        editText.setText("");
                        setRightIconVisibility(View.GONE);
                        break;
                    case R.drawable.icon_password_hide:
                        // Switching between VISIBLE_PASSWORD and PASSWORD reveals or masks the
                        // typed characters, and the icon is swapped to offer the opposite action
                        // next.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                                .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        setEditTextRightIcon(R.drawable.icon_password_show);
                        break;
                    case R.drawable.icon_password_show:
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                                .TYPE_TEXT_VARIATION_PASSWORD);
                        setEditTextRightIcon(R.drawable.icon_password_hide);
                        break;
                }
                break;

        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // This view is the click handler, so icon clicks are routed to onClick above.
        rightIconView.setOnClickListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // For example, focusing an empty field keeps the icon hidden, while focusing one
                // that holds "abc" shows it; losing focus always hides it.
                if (hasFocus) {
                    String text = editText.getText().toString();
                    if ("".equals(text) || text == null) {
                        setRightIconVisibility(View.GONE);
                    } else {
                        setRightIconVisibility(View.VISIBLE);
                    }
                } else {
                    setRightIconVisibility(View.GONE);
                }
            }
        });
    }
}
