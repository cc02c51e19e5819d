/*
 * Titled two-button dialog that builds its whole view from custom_dialog_2 inside the constructor,
 * so setTitleVisibility works before show. Both buttons share one listener, which tells them apart
 * by the view it receives, for example by comparing its id with customdialog_2_button_1 or
 * customdialog_2_button_2.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class TwoButtonDialog extends Dialog{
    private Context context;
    private String title;
    private final String message;
    private final String button1Text;
    private final String button2Text;
    private TextView titleView;
    private TextView messageView;
    private TextView button1View;
    private TextView button2View;
    private View.OnClickListener clickListener;

    public TwoButtonDialog(Context context, String title, String message, String button1Text, String button2Text){
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        // This call comes last in the constructor because initViews reads the text fields assigned
        // just above.
        initViews();
    }

    /**
     * Nothing is added here because initViews already set the content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(){
        View view = View.inflate(context, R.layout.custom_dialog_2, null);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        button1View = (TextView) view.findViewById(R.id.customdialog_2_button_1);
        button2View = (TextView) view.findViewById(R.id.customdialog_2_button_2);
        titleView.setText(title);
        messageView.setText(message);
        button1View.setText(button1Text);
        button2View.setText(button2Text);
        bindClick(button1View);
        bindClick(button2View);
        // A Dialog accepts setContentView before show, so the view is installed at construction
        // instead of in onCreate.
        setContentView(view);
    }


    /**
     * Pass View.VISIBLE, View.INVISIBLE or View.GONE; GONE also removes the space the title takes
     * in the layout.
     */
    public void setTitleVisibility(int visibility){
        titleView.setVisibility(visibility);
    }

    private void bindClick(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons, so it receives the tapped view to distinguish
                // them.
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
