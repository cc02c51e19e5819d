/*
 * Formats chat lines into styled text for TextViews using Android spans. Most methods build one
 * string, usually starting with a placeholder space for a drawable icon followed by a name part
 * and a text part. They then place spans on index ranges found in that string: an ImageSpan over
 * the placeholder, one colour span each for name and text, and a 16 sp size span over the whole
 * line. The single-colour helpers colour the whole string instead, and one method returns the
 * styled string rather than setting it on a view.
 */
package com.obvolio.radar.tv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.DensityUtil;

public class SpanUtils {
    public static void setNameAndTextSpans(Context context, TextView textView, int iconResId, String name, String text, int nameColor, int textColor) {
        String textName = " " + name + ":";
        String textValue = " " + text;
        // For name "Ann" and text "hi" this gives "  Ann: hi": index 0 is the icon slot, the name
        // span covers " Ann:" from 1 to 6 and the text span covers " hi" from 6 to 9.
        String fillName = " " + textName + textValue;
        SpannableStringBuilder builder = new SpannableStringBuilder(fillName);
        Drawable drawable = context.getResources().getDrawable(iconResId);
        // The drawable's bounds set the icon's drawn size; unset bounds are empty, so the
        // intrinsic size is applied here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //创建ImageSpan
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        //用ImageSpan替换开头的空格
        builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置名称不同的样式
        int start = fillName.indexOf(textName);
        int end = start + textName.length();
        builder.setSpan(new ForegroundColorSpan(nameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size span runs over the whole line, icon slot included, so name and text both render
        // at 16 sp converted to pixels.
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(16.0F)), 0, fillName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的不同颜色的span
        start = fillName.indexOf(textValue);
        end = start + textValue.length();
        builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static void setTextSpans(Context context, TextView textView, int iconResId, String name, String text, int nameColor, int textColor) {
        // Same layout as setNameAndTextSpans but with no colon after the name: "Ann" and "hi" give
        // "  Ann hi", with the name span from 1 to 5 and the text span from 5 to 8.
        String textName = " " + name;
        String textValue = " " + text;
        String fillName = " " + textName + textValue;
        SpannableStringBuilder builder = new SpannableStringBuilder(fillName);
        Drawable drawable = context.getResources().getDrawable(iconResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //创建ImageSpan
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        //用ImageSpan替换开头的空格
        builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置名称不同的样式
        int start = fillName.indexOf(textName);
        int end = start + textName.length();
        builder.setSpan(new ForegroundColorSpan(nameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(16.0F)), 0, fillName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的不同颜色的span
        start = fillName.indexOf(textValue);
        end = start + textValue.length();
        builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static void setTextSpansWithBitmap(Context context, TextView textView, int iconResId, String name, String text, int nameColor, int textColor, Bitmap bitmap) {
        String textName = " " + name;
        String textValue = " " + text;
        // imageAfter adds a trailing placeholder: its last character is covered by the bitmap
        // ImageSpan set below, and its space separates the bitmap from the text.
        String imageAfter = " h";
        String fillName = " " + textName + textValue + imageAfter;
        SpannableStringBuilder builder = new SpannableStringBuilder(fillName);
        Drawable drawable = context.getResources().getDrawable(iconResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //创建ImageSpan
        ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        //用ImageSpan替换开头的空格
        builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置名称不同的样式
        int start = fillName.indexOf(textName);
        int end = start + textName.length();
        builder.setSpan(new ForegroundColorSpan(nameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(16.0F)), 0, fillName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的不同颜色的span
        start = fillName.indexOf(textValue);
        end = start + textValue.length();
        builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ImageSpan bitmapSpan = new ImageSpan(context, bitmap);
        // The bitmap span covers only the final character, the "h" of imageAfter; for "Ann" and
        // "hi" the line "  Ann hi h" has length 10, so the span runs from 9 to 10.
        end = fillName.length();
        start = end - 1;
        builder.setSpan(bitmapSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
    }

    public static void setLabelSpans(Context context, TextView textView, String name, String text, int nameColor, int textColor) {
        // There is no icon slot here, so the name span starts at 0: "Ann" and "hi" give "Ann: hi",
        // with spans from 0 to 4 and from 4 to 7.
        String textName = name + ":";
        String textValue = " " + text;
        String fillName = textName + textValue;
        SpannableStringBuilder builder = new SpannableStringBuilder(fillName);
        //设置名称不同的样式
        int start = fillName.indexOf(textName);
        int end = start + textName.length();
        builder.setSpan(new ForegroundColorSpan(nameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(16.0F)), 0, fillName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的不同颜色的span
        start = fillName.indexOf(textValue);
        end = start + textValue.length();
        builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static void setWelcomeSpans(Context context, TextView textView, String name, int nameColor) {
        // The greeting comes from the welcome string resource, followed by a space and the name;
        // the whole line, greeting included, takes nameColor.
        StringBuilder text = new StringBuilder(context.getString(R.string.welcome));
        text.append(" ").append(name);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //设置名称不同的样式
        builder.setSpan(new ForegroundColorSpan(nameColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(16.0F)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 给整段文字设置颜色和字号
     */
    public static void setColoredSpans(Context context, TextView textView, String string, int color) {
        StringBuilder text = new StringBuilder(string);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Both spans run from 0 to the full length, so the colour and the size apply to every
        // character.
        builder.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(16.0F)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 返回一个有颜色的spannable
     */
    public static SpannableString createColoredSpan(Context context, String str, int start, int end, int color) {
        // start and end choose the coloured range and must lie within str, while the size span
        // always covers the whole string; for "Hi Ann" with 3 and 6, only "Ann" is coloured.
        SpannableString spannable = new SpannableString(str);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(16.0F)), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
