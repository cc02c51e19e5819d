/*
 * One-button dialog whose views are inflated in the constructor, so setTexts and setClickListener
 * work before show. onCreate then installs the view, makes the dialog non-cancelable and binds the
 * button. A tap goes to whatever listener is current at that moment.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 *  这里没有TitleTextView,因此就不用设置弹出框的标题了
 */

public class NoTitleOneButtonDialog extends Dialog {
    private View dialogView;
    private TextView messageView;
    private TextView button1View;
    private View.OnClickListener clickListener;

    /**
     * Inflating here rather than in onCreate lets callers set texts before the dialog is shown.
     */
    public NoTitleOneButtonDialog(Context context) {
        super(context, R.style.dialog);
        dialogView = View.inflate(context, R.layout.no_title_one_button_dialog, null);
        messageView = ((TextView) dialogView.findViewById(R.id.message));
        button1View = (TextView) dialogView.findViewById(R.id.customdialog_1_button_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        // The back key and outside touches cannot close the dialog, so only code run from the
        // listener can dismiss it.
        setCancelable(false);
        bindClick(button1View);
    }

    // title 不显示，布局中没有标题
    public void setTexts(String title, String message, String buttonText){
        messageView.setText(message);
        button1View.setText(buttonText);


    }


    private void bindClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after show still takes effect,
                // and with none set a tap does nothing.
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }


    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
}
