/*
 * Masks a loaded image with a chat-bubble drawable for Glide. The image is first centre-cropped to
 * the target size, then drawn over the bubble so that it survives only where the bubble painted.
 * Intermediate bitmaps go back to Glide's bitmap pool once they are no longer needed.
 */
package com.obvolio.radar.tv.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Shows the image inside a chat bubble: the image is centre-cropped to the requested size and
 * only the parts the bubble drawable covers are kept.
 */
public class BubbleTransform extends BitmapTransformation {

    /**
     * Loaded once per instance and fitted to each target size through setBounds before drawing.
     */
    private final Drawable bubble;
    /**
     * Kept for getId, so transforms built from different bubbles get different cache keys.
     */
    private final int bubbleResId;

    public BubbleTransform(Context context, int bubbleResId) {
        super(context);
        this.bubbleResId = bubbleResId;
        this.bubble = context.getResources().getDrawable(bubbleResId);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A pooled bitmap that centerCrop may reuse as its output; it is null when the pool has
        // none of that size and config.
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // If centerCrop did not use the pooled bitmap, it is returned to the pool, or freed when
        // the pool refuses it.
        if (recycled != null && recycled != cropped && !pool.put(recycled)) {
            recycled.recycle();
        }
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        bubble.setBounds(0, 0, outWidth, outHeight);
        bubble.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the image only where the bubble already painted, scaled by the bubble's
        // alpha, so the bubble's outline becomes the image's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        // The input is left alone; only a separately made crop is released here.
        if (cropped != toTransform && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + bubbleResId;
    }
}
