/*
 * Titled one-button dialog that keeps its strings from construction and inflates custom_dialog_1
 * in onCreate. It fills title, message and button before installing the view. The button forwards
 * each tap to the listener current at that moment, which may be set before or after show.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class TitleMessageDialog extends Dialog{
    private Context context;
    private String title;
    /**
     * message and button1Text are final and no setter exists for the title either, so the shown
     * text is fixed by the constructor.
     */
    private final String message;
    private final String button1Text;
    private TextView titleView;
    private TextView messageView;
    private TextView button1View;
    private View.OnClickListener clickListener;

    public TitleMessageDialog(Context context, String title, String message, String button1Text){
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context stored by the constructor is used here because inflation happens only once
        // the dialog is created.
        View view = View.inflate(context, R.layout.custom_dialog_1, null);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        button1View = (TextView) view.findViewById(R.id.customdialog_1_button_1);
        titleView.setText(title);
        messageView.setText(message);
        button1View.setText(button1Text);
        bindClick(button1View);
        setContentView(view);
    }



    private void bindClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing and the dialog stays open.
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
