/*
 * Checks text against word sets kept in shared preferences under the same two keys that
 * SensitiveWordLoader writes, so nothing matches until a set has been stored there.
 * checkDefaultWord tests whether any stored default word occurs in the lowercased text and hands
 * back the whole text or an empty string. findChatWords splits the text into tokens on punctuation
 * and whitespace and collects each token that contains a stored chat word.
 */
package com.obvolio.radar.tv.net.filter;

import android.content.Context;

import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 敏感词过滤
 *
 */
public class SensitiveWordFilter {

    /**
     * 查找默认敏感词
     *
     * @return 如果为空，代表无敏感词
     */
    public static String checkDefaultWord(Context context, String words) {
        return checkWord(context, words, "sensitive_word_default");
    }

    /**
     * 查找聊天相关敏感词
     *
     * @return 如果为空，代表无敏感词
     */
    public static List<String> findChatWords(Context context, String words) {
        return findWords(context, words, "sensitive_word_chat");
    }

    /**
     * Loops over the stored words and, for each one, over every token, so a token that contains
     * two stored words is added twice. Tokens are lowercased but stored words are compared as
     * stored. Returns null when no set is stored or anything throws, and an empty list when
     * nothing matches. Example: "Hi,bad!" splits to "Hi" and "bad", so the set {"bad"} gives
     * ["bad"].
     */
    private static List<String> findWords(Context context, String words, String key) {
        List<String> wordList = null;
        try {
            wordList = new ArrayList<String>();
            // Separators are comma, period, slash, question mark, square and curly brackets, !, @,
            // #, $, %, space, backslash and newline. Runs of separators give empty tokens between
            // them.
            String regEx = "[,\\./?\\[\\{\\]\\}!@#\\$% \\\\\\n]";
            Pattern pattern = Pattern.compile(regEx);
            String[] array = pattern.split(words);
            Set<String> keySet = SharedPrefsUtil.getStringSet(context.getApplicationContext(), key);
            if (keySet == null)
                return null;
            for (String check : keySet) {
                for (int i = 0; i < array.length; i++) {
                    if (array[i].toLowerCase().contains(check))
                        wordList.add(array[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            wordList = null;
        }
        return wordList;
    }

    /**
     * Returns the caller's original text on the first stored word found in it, not the lowercased
     * copy. Returns "" when no set is stored, the text is empty, nothing matches or an exception
     * is caught.
     */
    private static String checkWord(Context context, String words, String key) {
        try {
            String lowerWords = words.toLowerCase();
            Set<String> keySet = SharedPrefsUtil.getStringSet(context.getApplicationContext(), key);
            if (keySet == null)
                return "";
            for (String check : keySet) {
                // returns the original text once any sensitive word is found in it
                if (!lowerWords.isEmpty() && lowerWords.contains(check))
                    return words;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
