/*
 * Builds styled text spans and turns counts, large numbers and seconds into short display strings.
 * String.format uses the default locale, so the decimal separator may be a comma.
 * formatCountString and formatLargeNumber delegate to formatFloatCount and formatThousands.
 */
package com.obvolio.radar.tv.util;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

public class TextFormatUtil {

    public static SpannableStringBuilder buildTwoColorText(String front, String back, int frontColor, int backColor) {
        String s = front + " " + back;
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(s);
        // s starts with front, so this is 0. back is found with indexOf, which returns its first
        // occurrence: front 12 and back 2 give s as 12 2, and the back color lands on index 1
        // inside front.
        int startIndexOfLink = s.indexOf(front);
        ssBuilder.setSpan(new ForegroundColorSpan(frontColor),
                startIndexOfLink,
                startIndexOfLink + front.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        startIndexOfLink = s.indexOf(back);
        ssBuilder.setSpan(new ForegroundColorSpan(backColor),
                startIndexOfLink,
                startIndexOfLink + back.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssBuilder;
    }

    public static SpannableString applyBlurSpan(CharSequence string, int start, int end){
        SpannableString spannableString = new SpannableString(string);

        // Two blur spans of radius 3, first OUTER and then SOLID, cover start to end. start and
        // end must lie within the text, or setSpan throws.
        spannableString.setSpan(new MaskFilterSpan(new BlurMaskFilter(3, BlurMaskFilter.Blur.OUTER)), start, end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        MaskFilterSpan span = new MaskFilterSpan(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        span.updateDrawState(paint);

        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * 格式化数量, 1000 以上的数带 k
     */
    public static String formatCount(int count) {
        // Below 1000 the plain integer is returned; otherwise thousands with one decimal, so 1500
        // gives 1.5k and 999 gives 999.
        String countFormat = count < 1000 ? "%d" : "%.1fk"; // 格式化
        return count < 1000 ? String.valueOf(count) : String.format(countFormat, count / 1000f);
    }

    /**
     * 格式化浮点数, 数值越小保留的小数位越多
     */
    public static String formatFloatCount(float count) {
        // Larger values keep fewer decimals: 1234.5 gives 1235 and 12.3456 gives 12.35. Values
        // under 1, including negatives, keep three decimals.
        String str;
        if (count >= 1000) {
            str = String.format("%.0f", count);
        } else if (count >= 100) {
            str = String.format("%.1f", count);
        } else if (count >= 10) {
            str = String.format("%.2f", count);
        } else if (count >= 1) {
            str = String.format("%.3f", count);
        } else {
            str = String.format("%.3f", count);
        }
        return str;
    }

    /**
     * 格式化大数
     */
    public static String formatLargeNumber(float count) {
        String str;
        // 2,500,000,000 gives 2.500b and 3,400,000 gives 3.400m through formatFloatCount, 1234
        // gives 1.2k, and values below 1000 are rounded to a whole number.
        if (count >= 1000000000) {
            str = String.format("%sb", formatFloatCount(count / 1000000000));
        } else if (count >= 1000000) {
            str = String.format("%sm", formatFloatCount(count / 1000000));
        } else if (count >= 1000) {
            str = formatThousands(count, 1);
        } else {
            str = formatThousands(count, 0);
        }
        return str;
    }

    public static String formatCountString(String su) {
        String result = su;
        // null, or the text null in any letter case and with surrounding spaces, formats as 0.
        // Unparseable text is returned unchanged, and 12345 gives 12.3k.
        if (su == null || su.trim().equalsIgnoreCase("null")) {
            result = formatLargeNumber(0);
        } else {
            try {
                float count = Float.parseFloat(su);
                result = formatLargeNumber(count);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String formatThousands(float count, int digit) {
        String result;
        if (count < 1000) {
            result = String.format("%.0f", count);
        } else {
            String format = "%.0fk";
            // A negative digit count keeps zero decimals. For example, 1500 with digit 1 gives
            // 1.5k, and with digit 0 gives 2k.
            if (digit >= 0) {
                format = "%." + digit + "fk";
            }
            result = String.format(format, count / 1000);
        }
        return result;
    }

    public static String formatDurationString(String du) {
        String result = du;
        // null or the text null gives 00:00:00, and unparseable text is returned unchanged.
        if (du == null || du.trim().equalsIgnoreCase("null")) {
            result = formatDuration(0);
        } else {
            try {
                int duration = Integer.parseInt(du);
                result = formatDuration(duration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String formatDuration(int duration) {
        String result;
        int s = duration % 60;
        int m = duration / 60 % 60;
        int h = duration / 3600;
        // Only the hours are capped: 400000 seconds gives 99:06:40, while 3725 gives 01:02:05.
        if (h >= 100) h = 99;
        result = String.format("%02d:%02d:%02d", h, m, s);
        return result;
    }
}
