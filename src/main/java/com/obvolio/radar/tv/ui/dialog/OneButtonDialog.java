/*
 * Titled one-button dialog built on custom_dialog_1. Views are inflated in the constructor, so
 * texts, title size, button color and listener may be set before or after show. onCreate only
 * installs the view and binds the button. Taps go to the listener current at click time, and the
 * dialog stays cancelable.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

public class OneButtonDialog extends Dialog {
    private View dialogView;
    private TextView titleView;
    private TextView messageView;
    private TextView buttonView;
    private View.OnClickListener clickListener;

    public OneButtonDialog(Context context) {
        super(context, R.style.dialog);
        dialogView = View.inflate(context, R.layout.custom_dialog_1, null);
        titleView = (TextView) dialogView.findViewById(R.id.title);
        messageView = (TextView) dialogView.findViewById(R.id.message);
        buttonView = (TextView) dialogView.findViewById(R.id.customdialog_1_button_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogView);
        bindClick(buttonView);
    }


    public void setTexts(String title, String message, String buttonText){
        titleView.setText(title);
        messageView.setText(message);
        buttonView.setText(buttonText);
    }


    private void bindClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on each tap, so a later setClickListener replaces the
                // earlier one without rebinding.
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * The constructor assigns titleView from findViewById, so the field is null only if the layout
     * has no view with that id. The size is interpreted in scaled pixels, the unit
     * setTextSize(float) uses.
     */
    public void setTitleSize(float textSize) {
        LogUtil.logDebug("debug_log", "OneButtonDialog--> setTitleSize  title="+titleView);
        if (null != titleView) {
            // Fake bold thickens the glyph strokes through the Paint, so it works even with fonts
            // that lack a bold face.
            titleView.getPaint().setFakeBoldText(true);//粗体
            titleView.setTextSize(textSize);
        }
    }

    /**
     * The argument is a packed ARGB color int, not a color resource id.
     */
    public void setButtonTextColor(int color) {
        if (null != buttonView) {
            buttonView.setTextColor(color);
        }
    }
}
