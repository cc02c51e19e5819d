/*
 * Inflates a fixed three-icon navigation bar, tints its background when a user session is valid,
 * and handles taps itself: tapping the right icon opens the search screen and records an analytics
 * event. After construction, callers change the bar only through the setters, which swap an icon's
 * image resource or visibility. getLeftImage hands out the left icon so a caller can attach its
 * own behaviour.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.SearchActivity;
import com.obvolio.radar.tv.util.UserStateUtil;

// 导航
public class ActionBar extends LinearLayout implements View.OnClickListener{
    /**
     * Kept from construction so onClick can build and start the search Intent with it.
     */
    private Context context;
    private ImageView leftIcon,centerIcon,rightIcon;
    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initActionViews(context);
    }

    /**
     * Each constructor ends here; the three icon lookups need the layout to be inflated into this
     * view first, or findViewById returns null.
     */
    private void initActionViews(Context context) {
        this.context = context;
        inflate(context, R.layout.action_bar_layout,this);
        leftIcon = (ImageView)findViewById(R.id.app_action_left_icon);
        centerIcon = (ImageView)findViewById(R.id.app_action_center_icon);
        rightIcon = (ImageView)findViewById(R.id.app_action_right_icon);

        // Checked once at construction, so a later login or logout does not repaint a bar that
        // already exists.
        if(UserStateUtil.isSessionValid()){
            // 登陆title背景
            findViewById(R.id.main_action_bar_bg).setBackgroundColor(ContextCompat.getColor(context,R.color.h_nav_bg_color));
        }

        rightIcon.setOnClickListener(this);
        centerIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == rightIcon){
            // search
            Intent i = new Intent(context,SearchActivity.class);
            context.startActivity(i);
            // The uid attribute falls back to an empty string when App.sAppHelper is null.
            Answers.getInstance().logCustom(new CustomEvent("Search AnChor")
                    .putCustomAttribute("uid",App.sAppHelper!=null ? App.sAppHelper.getUserId():""));
        }
    }

    public View getLeftImage(){
        return leftIcon;
    }

    public void setIconLetfImageRes(int res){
        leftIcon.setImageResource(res);
    }

    public void setCentereImageRes(int res){
        centerIcon.setImageResource(res);
    }

    public void setIconrightImageRes(int res){
        rightIcon.setImageResource(res);
    }

    public void setIconLetfVisible(int visible){
        leftIcon.setVisibility(visible);
    }

    public void setCenterTextVisible(int visible){
        centerIcon.setVisibility(visible);
    }

    public void setIconrightVisible(int visible){
        rightIcon.setVisibility(visible);
    }
}
