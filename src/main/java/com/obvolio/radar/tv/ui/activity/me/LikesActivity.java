/*
 * Shows the likes screen; on creation it only inflates the activity_likes layout and attaches no
 * data or listeners.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;

public class LikesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
    }
}
