package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * Message input of the live rooms: a danmaku switch, the text field and a send button. Sending
 * hands the typed text to the listener and empties the field; blank text is not sent. Each tap on
 * the switch turns danmaku mode on or off and tells the DanmuToggleListener.
 */
public class MessageEditView extends LinearLayout implements View.OnClickListener {

    private EditText editText;
    private View danmuView;
    private View sendView;
    private boolean danmuOn;
    private OnSendMessageListener onSendMessageListener;
    private DanmuToggleListener danmuToggleListener;

    public MessageEditView(Context context) {
        this(context, null);
    }

    public MessageEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.message_edit_view_layout, this);
        editText = (EditText) findViewById(R.id.message_edit_text);
        danmuView = findViewById(R.id.message_edit_danmu);
        sendView = findViewById(R.id.message_edit_send);
        danmuView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_SEND comes from the keyboard's send action and IME_NULL from the Enter key.
                // Both send, and returning true marks the action handled.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == sendView) {
            sendMessage();
        } else if (v == danmuView) {
            // The mode starts off and lives only in this field. Each tap flips it even when no
            // listener is set.
            danmuOn = !danmuOn;
            // The selected state lets the switch's drawable show which mode is on.
            danmuView.setSelected(danmuOn);
            // The listener hears the new state after the switch has been redrawn.
            if (danmuToggleListener != null) {
                if (danmuOn) {
                    danmuToggleListener.onShow();
                } else {
                    danmuToggleListener.onHide();
                }
            }
        }
    }

    private void sendMessage() {
        String message = editText.getText().toString();
        // Blank or whitespace-only text stays in the field and is not sent. Text that is sent
        // keeps its spaces.
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        // The field is emptied before the listener runs, so text the listener puts in the field is
        // not wiped afterwards.
        editText.setText("");
        if (onSendMessageListener != null) {
            // Without a listener the text is still cleared and lost.
            onSendMessageListener.onSendMessage(message);
        }
    }

    public EditText getEditText() {
        // This is the inner field itself, for focus or keyboard handling by the caller.
        return editText;
    }

    /**
     * Puts the text in the field with the cursor after it, e.g. an "@name " mention to type on
     * from.
     */
    public void setText(String text) {
        editText.setText(text);
        // The selection is taken from the field after setText, so it matches the stored text.
        editText.setSelection(editText.getText().length());
    }

    public void setOnSendMessageListener(OnSendMessageListener onSendMessageListener) {
        this.onSendMessageListener = onSendMessageListener;
    }

    public void setDanmuCallBack(DanmuToggleListener danmuToggleListener) {
        this.danmuToggleListener = danmuToggleListener;
    }

    public interface OnSendMessageListener {
        void onSendMessage(String message);
    }

    public interface DanmuToggleListener {
        void onShow();

        void onHide();
    }
}
