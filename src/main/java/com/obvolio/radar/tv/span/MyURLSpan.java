/*
 * URL span that opens its link in H5Activity instead of using the default URL handling. It draws
 * the text in textColor without underline, with highlightColor as the background while
 * highlighted.
 */
package com.obvolio.radar.tv.span;

import android.content.Context;
import android.net.Uri;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.obvolio.radar.tv.ui.activity.H5Activity;

public class MyURLSpan extends URLSpan implements ParcelableSpan {

    /**
     * Defaults to 0, which is fully transparent, until setTextColor is called.
     */
    private int textColor;
    private int highlightColor;
    private boolean highlighted;

    public MyURLSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        String url = getURL();
        openUrl(context, url);

    }

    /**
     * The value goes straight to TextPaint.setColor, so it must be a resolved ARGB color int, not
     * a resource id.
     */
    public void setTextColor(int colorResId) {
        this.textColor = colorResId;
    }

    public void setHighlightColor(int colorResId) {
        this.highlightColor = colorResId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
        // Zero means no background; highlighting depends only on the flag set through
        // setHighlighted.
        ds.bgColor = highlighted ? highlightColor : 0;
    }

    public void setHighlighted(boolean highlighted) {
        // Read only in updateDrawState, so the change shows on the next draw of the text.
        this.highlighted = highlighted;
    }

    /**
     * 显示URL网页界面
     */
    private void openUrl(Context context, String url) {
        // A null or empty URL makes a click do nothing.
        if (!TextUtils.isEmpty(url)) {
            // The parse result is discarded; the raw string goes to H5Activity.
            Uri.parse(url);
            context.startActivity(H5Activity.newIntent(context,url));
        }
    }
}
