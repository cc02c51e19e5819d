/*
 * Reads two string arrays, "chat" and "default", from a JSON object into a map keyed
 * "sensitive_word_chat" and "sensitive_word_default", and logs how long the parse took in
 * milliseconds. A key is put in the map only when its array exists, so the map can be empty. Any
 * element read failure makes the whole result null.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterWordParser {

    /**
     * jsonObject is not checked for null. A null argument raises a NullPointerException, which the
     * JSONException handler below does not catch.
     */
    public static Map<String, List<String>> parse(JSONObject jsonObject) {
        Long time1 = System.currentTimeMillis();

        Map<String, List<String>> resultMap = null;
        JSONArray chatArray, defaultArray;
        List<String> sensitiveChatList = new ArrayList<String>();
        List<String> sensitiveDefaultList = new ArrayList<String>();

        resultMap = new HashMap<String, List<String>>();
        try {
            chatArray = jsonObject.optJSONArray("chat");
            if (chatArray != null) {
                for (int i = 0; i < chatArray.length(); i++) {
                    // getString coerces non-string elements to their text form, so a numeric entry
                    // is stored as its digits.
                    sensitiveChatList.add(chatArray.getString(i));
                }
                resultMap.put("sensitive_word_chat", sensitiveChatList);
            }
            defaultArray = jsonObject.optJSONArray("default");
            if (defaultArray != null) {
                for (int i = 0; i < defaultArray.length(); i++) {
                    sensitiveDefaultList.add(defaultArray.getString(i));
                }
                resultMap.put("sensitive_word_default", sensitiveDefaultList);
            }
            // The elapsed time is computed only on success; the error path logs the exception
            // instead and returns null.
            Long time2 = System.currentTimeMillis();
            LogUtil.logDebug("debug_log", "--> time =" + ((int) (time2 - time1)));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logDebug("debug_log", "-->FilterWordParser  E=" + e);
            resultMap = null;
        }
        return resultMap;

    }
}
