/*
 * Three-choice prompt dialog. onCreate inflates dialog_rating_prompt and registers the dialog
 * itself as click handler on all three options. onClick maps each option's view id to the matching
 * callback of an optional RatingListener. The dialog never dismisses itself, so closing it after a
 * choice is left to the listener.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class RatingPromptDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private TextView oneClickView, twoClickView, threeClickView;
    private RatingListener listener;

    /**
     * Use this constructor, because onCreate inflates with the context field, which the theme
     * constructor alone leaves null.
     */
    public RatingPromptDialog(Context context){
        this(context, R.style.dialog);
        this.context = context;
    }

    public RatingPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_rating_prompt, null);
        this.setContentView(v);
        oneClickView = (TextView) v.findViewById(R.id.rating_one_click);
        twoClickView = (TextView) v.findViewById(R.id.rating_two_click);
        threeClickView = (TextView) v.findViewById(R.id.rating_three_click);
        oneClickView.setOnClickListener(this);
        twoClickView.setOnClickListener(this);
        threeClickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener taps are ignored, and ids other than the three options match no case
        // and do nothing.
        if(listener != null){
            switch(v.getId()){
                case R.id.rating_one_click:
                    listener.onOneClick();
                    break;
                case R.id.rating_two_click:
                    listener.onTwoClick();
                    break;
                case R.id.rating_three_click:
                    listener.onThreeClick();
                    break;
            }
        }
    }

    public void setRatingListener(RatingListener listener){
        this.listener = listener;
    }


    public interface RatingListener{
        void onOneClick();
        void onTwoClick();
        void onThreeClick();
    }
}
