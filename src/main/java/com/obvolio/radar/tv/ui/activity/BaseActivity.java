/*
 * Serves as the shared base for the app's activities: it registers broadcast receivers that only
 * the app can reach, shows and auto-hides one tip text view, and handles token expiry through
 * destroy. initTipView must run after the subclass sets a layout that contains tips_activity;
 * until then showTip and hideTip do nothing. showTip posts message 100000 to the caller's handler
 * three seconds later, and EndStreamActivity's handler answers that message by calling hideTip.
 * destroy stores the token_expired flag that onResume reads back.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.presenter.Destroyable;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class BaseActivity extends AppCompatActivity implements Destroyable {
    /** The signature permission (in the manifest) that a sender of the app's own broadcasts holds. */
    public static final String INTERNAL_BROADCAST_PERMISSION = "com.obvolio.radar.tv.permission.INTERNAL_BROADCAST";

    private TextView tipView;

    /**
     * Consumes the back key by returning true, so a dialog using this listener is not dismissed by
     * back; every other key returns false and gets default handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogUtil.logDebug("debug_log", "BaseActivity--> dialog  back key");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else{
                return false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers a receiver of the app's own broadcasts that no other app can reach: not exported
     * from API 33 (TIRAMISU) on, and below that only for senders holding the app's signature
     * permission.
     */
    public void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the permission
        // overload; its null scheduler delivers broadcasts on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, INTERNAL_BROADCAST_PERMISSION, null);
        }
    }

    public void initTipView() {
        tipView = (TextView) findViewById(R.id.tips_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
		// 处理 token 有效期的逻辑
        String status = SharedPrefsUtil.getString(getApplicationContext(), "token_expired");
        if (status.equals("token_expired")) {
        }
    }

    protected void dismissAll(){
        ActivityUtil.finishAll(this);
    }

    public void showTip(String tip, final Handler handler) {
        LogUtil.logDebug("debug_log", "BaseActivity--》 显示消息=" + tip+" handler="+handler);
        // Removing the pending hide first restarts the timer: two tips shown one second apart both
        // stay up until three seconds after the second. The removal happens even when there is no
        // tip view.
        handler.removeMessages(100000);
        if (tipView == null) {
            return;
        }
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(tip);
        handler.sendEmptyMessageDelayed(100000,3000);
    }

    public void hideTip() {
        LogUtil.logDebug("debug_log", "BaseActivity--》 hideTip");
        if (tipView != null) {
            LogUtil.logDebug("debug_log", "BaseActivity--》 hideTip -->");
            tipView.setVisibility(View.GONE);
            tipView.setText("");
        }
    }

    @Override
    public void destroy() {
        LogUtil.logDebug("debug_log", "BaseActivity处理 Token过期");

        // Opens the token and network screen with the int extra 192 under its own class-name key,
        // then blanks the stored token and marks it expired.
        Intent intent=new Intent(this,TokenAndNetworkActivity.class);
        intent.putExtra("TokenAndNetworkActivity", 192);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        SharedPrefsUtil.putString(getApplicationContext(),"token","");
        SharedPrefsUtil.putString(getApplicationContext(),"token_expired","token_expired");
    }
}
