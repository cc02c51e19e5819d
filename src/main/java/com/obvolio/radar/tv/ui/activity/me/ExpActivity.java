/*
 * Shows the signed-in user's level, total experience, gap to the next level and a level badge. The
 * screen first binds a UserProfile passed in the "user_info" extra. It then asks FollowController
 * for the profile of the uid stored in shared preferences, and a successful reply delivered to the
 * handler with code 342 is bound the same way. Both paths go through bindUserInfo, which picks the
 * badge with chooseLevelImage.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class ExpActivity extends BaseActivity {
    private static final String TAG = ExpActivity.class.getName();

    private NavigationView navigationView;
    private TextView currentLevelView;
    private TextView totalExpView;
    private TextView nextGapView;
    private ImageView levelImageView;
    /**
     * Holds the output of chooseLevelImage, which bindUserInfo reads right after calling it.
     */
    private int levelImageRes;
    private FollowController expRequester;

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 342:
                    if (message.obj instanceof ResultData && message.obj != null) {
                        ResultData resultData = (ResultData) message.obj;
                        UserProfile info = resultData.getData();
                        // Only a reply whose state is true and that carries profile data replaces
                        // the displayed values.
                        if (resultData.isState() && info != null) {
                            bindUserInfo(info);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp);

        // The controller reports back through this handler, so the reply is bound in the handler
        // above rather than returned here.
        expRequester = new FollowController(this, handler);
        expRequester.loadUserInfo(SharedPrefsUtil.getString(this, "uid"));
        initViews();
    }

    private void initViews() {
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(this.getResources().getString(R.string.my_exp));

        currentLevelView = findViewById(R.id.exp_current_level);
        totalExpView = findViewById(R.id.exp_total);
        nextGapView = findViewById(R.id.exp_next_gap);
        levelImageView = findViewById(R.id.exp_iv);

        UserProfile userInfo = (UserProfile) getIntent().getSerializableExtra("user_info");
        bindUserInfo(userInfo);
    }

    private void bindUserInfo(UserProfile info) {
        // A missing profile, such as when the extra is absent, leaves the views as laid out.
        if(info != null){
            // Concatenating with an empty string produces a CharSequence. Passing the int directly
            // would call setText(int), which treats the number as a string resource id.
            currentLevelView.setText("" + info.getLevel());
            totalExpView.setText("" + info.getExp());
            nextGapView.setText("" + info.getNextLevelGap());

            chooseLevelImage(info.getLevel());
            levelImageView.setImageResource(levelImageRes);
        }
    }

    /**
     * Maps the level to a badge in bands of five. For example, level 23 fails every earlier test
     * and matches 21 to 25, giving img_level_big21. Levels of 5 or less, including 0 and
     * negatives, get the first badge, and anything above 55 falls through to img_level_big56.
     */
    private void chooseLevelImage(int level){
        if(level <= 5){
            levelImageRes = R.drawable.img_level_big1;
        }else if(level >=6 && level <=10){
            levelImageRes = R.drawable.img_level_big6;
        }else if(level >=11 && level <=15){
            levelImageRes = R.drawable.img_level_big11;
        }else if(level >=16 && level <=20){
            levelImageRes = R.drawable.img_level_big16;
        }else if(level >=21 && level <=25){
            levelImageRes = R.drawable.img_level_big21;
        }else if(level >=26 && level <=30){
            levelImageRes = R.drawable.img_level_big26;
        }else if(level >=31 && level <=35){
            levelImageRes = R.drawable.img_level_big31;
        }else if(level >=36 && level <=40){
            levelImageRes = R.drawable.img_level_big36;
        }else if(level >=41 && level <=45){
            levelImageRes = R.drawable.img_level_big41;
        }else if(level >=46 && level <=50){
            levelImageRes = R.drawable.img_level_big46;
        }else if(level >=51 && level <=55){
            levelImageRes = R.drawable.img_level_big51;
        }else{
            levelImageRes = R.drawable.img_level_big56;
        }
    }
}
