/*
 * Dispatches messages against a held Context on this handler's looper thread. An error message
 * carrying the expired-token code starts TokenAndNetworkActivity in a new task and rewrites the
 * stored token preferences. Any other error code is re-posted to this same handler as message 502.
 * A hide-tip message calls hideTip when the context is a BaseActivity. While no context is held,
 * every message is dropped.
 */
package com.obvolio.radar.tv.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class BaseHandler extends Handler{
    private Context context;

    /**
     * A null argument leaves the field unset, so all messages are ignored until setContext
     * supplies a context.
     */
    public BaseHandler(Context context){
        if(context != null){
            this.context = context;
        }
    }

    /**
     * Unlike the constructor, this accepts null, and passing null turns message handling off.
     */
    public void setContext(Context context){
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(context == null){
            return;
        }

        switch (msg.what){
            case 500: // 错误提示消息
                if(msg.obj != null){
                    // The payload must be a boxed Integer, because an obj of any other type fails
                    // this unboxing cast.
                    int errorCode = (int) msg.obj;
                    if(errorCode == 309){ // Token过期
                        LogUtil.logDebug("debug_log","BaseHandler\u5904\u7406 Token\u8fc7\u671f");
                        //如果token过期了， 就需要激活Token
                        Intent intent = new Intent(context, TokenAndNetworkActivity.class);
                        intent.putExtra("TokenAndNetworkActivity", 192);
                        // The context may not be an Activity, and starting an activity from a
                        // non-Activity context without this flag throws.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        //token过期的时候，要清空原来的token
                        SharedPrefsUtil.putString(context.getApplicationContext(), "token", "");
                        SharedPrefsUtil.putString(context.getApplicationContext(), "token_expired", "token_expired");
                    }else{//其他的错误交给其他的界面处理
                        // This switch has no 502 case, so the re-posted message comes back through
                        // handleMessage, where only an overriding subclass can act on it.
                        sendEmptyMessage(502);
                    }
                }
                break;
            case 100000: // 隐藏Tip
                //判断当前的Activity 是否是BaseActivity 如果是的就是去调用 隐藏Tip的方法
                LogUtil.logDebug("debug_log", "BaseHandler--> mContext="+context);
                // The early return already rules out a null context here, so only the instanceof
                // check decides whether hideTip is called.
                if (context != null && context instanceof BaseActivity) {
                    LogUtil.logDebug("debug_log", "BaseHandler-->\u9690\u85cf\u6d88\u606f");
                    BaseActivity activity = (BaseActivity) context;
                    activity.hideTip();
                }
                break;
        }
    }
}
