/*
 * Parses a level from attachment JSON and reports it to analytics each time it is parsed.
 */
package com.obvolio.radar.tv.chatroom.attachment;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LevelStartEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONObject;

public class UserLevelAttachment  extends BaseAttachment {
    int level;


    @Override
    protected void parseFields(JSONObject data) {
        // optInt yields 0 when level is missing or not numeric, and that 0 is still tracked and
        // logged as User Level 0.
        level = data.optInt("level");
        if(App.sAppHelper != null) {
            App.sAppHelper.setSex(level);
        }
        LogUtil.logDebug("debug_log" , "UserUPdateAttachment-->"+" 升级了");
        AdjustUtil.trackLevel(level);
        Answers.getInstance().logLevelStart(new LevelStartEvent()
                .putLevelName("User Level "+level));
    }
}
