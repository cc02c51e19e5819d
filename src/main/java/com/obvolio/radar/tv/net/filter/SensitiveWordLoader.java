/*
 * Downloads sensitive word lists as soon as it is constructed and stores them in shared
 * preferences as string sets, where SensitiveWordFilter reads them. The request sends the last
 * saved "word_version". OkHttp runs the response callback on its own thread, which parses the JSON
 * and posts the resulting map as message 1000 to a Handler. The Handler then writes each non-empty
 * list under its key. disable() only blocks later requests and responses that have not yet passed
 * the enabled check.
 */
package com.obvolio.radar.tv.net.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.parser.FilterWordParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * loading sensitive words.
 *
 */
public class SensitiveWordLoader {
    /**
     * Used for the network call and all preference reads and writes, and held for the loader's
     * lifetime.
     */
    private Context context;
    private Map<String, List<String>> wordMap;
    private boolean enabled = true;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the loader, so
     * construction must happen on a thread that has one, and the preference writes run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    try {
                        // Unchecked cast of the map posted by the response callback.
                        wordMap = (Map) msg.obj;
                        List<String> defaultWord = wordMap.get("sensitive_word_default");
                        List<String> chatWord = wordMap.get("sensitive_word_chat");
                        // A missing or empty list skips the write, so the set already stored under
                        // that key stays in use.
                        if (defaultWord != null && defaultWord.size() > 0) {
                            HashSet<String> set = new HashSet<String>(defaultWord);
                            SharedPrefsUtil.putStringSet(context, "sensitive_word_default", set);
                        }
                        if (chatWord != null && chatWord.size() > 0) {
                            HashSet<String> set = new HashSet<String>(chatWord);
                            SharedPrefsUtil.putStringSet(context, "sensitive_word_chat", set);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    break;
            }
        }
    };

    public SensitiveWordLoader(Context context) {
        this.context = context;
        LogUtil.logDebug("debug_log", "FilterWord-->加载敏感词");
        // The download starts here, so creating a loader is enough to refresh the words.
        loadSensitiveWords();
    }

    /**
     * 加载敏感词库
     */
    public void loadSensitiveWords() {
        // Checked before sending, so a disabled loader makes no request.
        if (!enabled)
            return;
        String version = SharedPrefsUtil.getString(context, "word_version");
        NetWorkManager.sensitiveWords(context, version, new Callback() {

            // Failures are ignored: there is no retry, and the stored version and sets stay as
            // they were.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body on OkHttp's callback thread.
                String result = response.body().string();
                LogUtil.logDebug("debug_log", "FilterWord--> 敏感词  返回结果=" + result);
                // Checked again after the response arrives, so a disable() made while the request
                // was in flight drops the result.
                if (!enabled)
                    return;
                try {
                    JSONObject json = new JSONObject(result);
                    // Expected shape is {state, data: {refresh, version, array}}. A missing key
                    // throws JSONException, which is caught below, and nothing is posted.
                    boolean state = json.getBoolean("state");
                    if (state) {
                        JSONObject data = json.getJSONObject("data");
                        boolean refresh = data.getBoolean("refresh");
                        // refresh false means the words need no update, so neither the version nor
                        // the sets change.
                        if (refresh) {
                            JSONObject array = data.getJSONObject("array");
                            String version = data.getString("version");
                            SharedPrefsUtil.putString(context, "word_version", version);
                            Map<String, List<String>> words = FilterWordParser.parse(array);
                            // Hands the parsed map to the Handler's thread instead of writing the
                            // preferences from this callback.
                            handler.obtainMessage(1000, words).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logInfo("debug_log", "FilterWord-->E=" + e);
                }
            }
        });
    }

    public void disable() {
        enabled = false;
    }
}
