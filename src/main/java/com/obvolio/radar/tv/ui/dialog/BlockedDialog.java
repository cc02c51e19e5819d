/*
 * Activity that exists only to host a non-cancelable one-button dialog carrying the
 * blocked-by-streamer message. Tapping the button finishes the activity. onDestroy then dismisses
 * the dialog so it does not outlive its window.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 被拉黑的Dialog
 */

public class BlockedDialog extends AppCompatActivity {
    private NoTitleOneButtonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        LogUtil.logDebug("debug_log", "PopActivity--> onCreate()");
        showDialog();
    }

    //显示被拉黑后的处理对话框
    private void showDialog() {
        dialog = new NoTitleOneButtonDialog(BlockedDialog.this);
        String message = getString(R.string.you_were_blocked_by_streamer);
        String btnText = getString(R.string.ok);
        // The title is passed empty because NoTitleOneButtonDialog's layout has nowhere to show
        // it.
        dialog.setTexts("", message, btnText);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which dismisses the dialog.
                finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers destruction before showDialog assigned the field, and nulling the field
        // drops the reference to the activity-bound dialog.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
        LogUtil.logDebug("debug_log", "PopActivity--> onDestroy()");
    }

}
