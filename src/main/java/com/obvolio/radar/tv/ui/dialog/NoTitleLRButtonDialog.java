/*
 * Title-less two-button dialog that stores its message and button labels at construction and
 * applies them when onCreate inflates dialog_no_title. Left and right taps go to the first and
 * second callbacks of a ButtonClickListener. The setters update both the stored text and the live
 * view, so they need the dialog to have been created; calling one before show throws because the
 * view fields are still null.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

public class NoTitleLRButtonDialog extends Dialog {

    private String message;
    private String button1Text;
    private String button2Text;
    private ButtonClickListener listener;
    private Context context;

    private TextView messageView;
    private TextView button1View;
    private TextView button2View;


    /**
     * The listener is not checked here, and a null listener throws on the first tap of either
     * button.
     */
    public NoTitleLRButtonDialog(Context context, String message, String button1, String button2,
                                 ButtonClickListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.message =  message;
        this.button1Text = button1;
        this.button2Text = button2;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug("debug_log", "NotitleLRButtonDialog-->onCreate()");
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_no_title, null);
        messageView = (TextView) dialogView.findViewById(R.id.message);
        button1View = (TextView) dialogView.findViewById(R.id.customdialog_2_button_1);
        button2View = (TextView) dialogView.findViewById(R.id.customdialog_2_button_2);
        // The stored texts are applied here, so values given to the constructor appear on first
        // show.
        messageView.setText(message);
        button1View.setText(button1Text);
        button2View.setText(button2Text);

        // Each tap calls the listener without dismissing the dialog, so closing it is up to the
        // callback.
        button1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFirstClick(v);
            }
        });

        button2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondClick(v);
            }
        });

        setContentView(dialogView);
    }

    public void setMessage(String message) {
        this.message = message;
        messageView.setText(message);
    }

    public void setButton2Text(String button2Text) {
        this.button2Text = button2Text;
        button2View.setText(button2Text);
    }

    public void setButton1Text(String button1Text) {
        this.button1Text = button1Text;
        button1View.setText(button1Text);

    }

    /**
     * onFirstClick serves customdialog_2_button_1 and onSecondClick serves
     * customdialog_2_button_2, and each receives the tapped view.
     */
    public interface ButtonClickListener{
        void onFirstClick(View view);
        void onSecondClick(View view);
    }
}
