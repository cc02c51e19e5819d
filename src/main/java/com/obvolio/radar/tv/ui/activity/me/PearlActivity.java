/*
 * Only sets the activity_pearl layout on top of BaseActivity; no views, listeners or data are
 * wired here.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;

public class PearlActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pearl);
    }
}
