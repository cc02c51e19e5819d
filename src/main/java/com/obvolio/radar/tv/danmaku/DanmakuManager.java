/*
 * Builds chat bubbles with circular avatars and feeds them into a master.flame danmaku view. The
 * constructor converts the size fields to pixels and builds the drawing context: BubbleDrawer
 * paints the rounded background and drawingCallback releases text and bitmaps. attachView binds a
 * view to that context. addDanmaku picks a display time and loads the record's avatar through
 * Glide. Only when the bitmap arrives does it fill in the text and bitmaps and add the item. After
 * release, neither addDanmaku nor a pending avatar load adds anything.
 */
package com.obvolio.radar.tv.danmaku;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.danmaku.model.TimedRecord;
import com.obvolio.radar.tv.danmaku.model.stuffer.SpannedCacheStuffer;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.util.DensityUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

import java.util.HashMap;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.a.a.b;
import master.flame.danmaku.danmaku.a.a.c;
import master.flame.danmaku.danmaku.a.e;
import master.flame.danmaku.danmaku.a.l;

public class DanmakuManager {
    private f danmakuView;
    private c danmakuContext;
    private Context context;

    /**
     * Time given to the previously added item, 0 before the first; addDanmaku uses it to space
     * items apart.
     */
    private long lastDanmakuTime;

    /**
     * These sizes are overwritten with DensityUtil dpToPx/spToPx results by scaleDimensions in the
     * constructor; avatarSize also sizes the Glide target.
     */
    private float textSize = 10;
    private int avatarSize = 20;
    private int paddingTop = 8;
    private int paddingX = 8;
    private int cornerRadius = 25;
    private float strokeWidth = 6;


    /**
     * Compared against record.type in BubbleDrawer: normalType items get the purple or grey bubble
     * and highlightType items the pink one.
     */
    private final int normalType = 1;
    private int highlightType = 2;

    /**
     * Setting 0 turns the pink bubble off, because BubbleDrawer also requires a non-zero type.
     * Setting normalType has the same effect, since the normal branch is tested first.
     */
    public void setHighlightType(int type){
        highlightType = type;
    }

    /**
     * Handed to the context along with BubbleDrawer. When the one-argument method gets an item
     * whose b_3 holds the Spanned text from addDanmaku, it blanks that text and nulls e and f.
     * Those are the avatar and ghost bitmaps addDanmaku set, so the item no longer holds them.
     */
    b.a_2 drawingCallback = new b.a_2() {
        @Override
        public void a(master.flame.danmaku.danmaku.a.c danmaku, boolean fromWorkerThread) {

        }

        @Override
        public void a(master.flame.danmaku.danmaku.a.c danmaku) {

            if (danmaku.b_3 instanceof Spanned) { // 根据你的条件检查是否需要释放
                danmaku.b_3 = "";
                danmaku.e = null;
                danmaku.f = null;
            }
        }
    };




    /**
     * Paints only the background bubble: the line-text overload draws nothing and the measuring
     * overload defers to SpannedCacheStuffer. The Paint is reused, so each draw sets its color
     * again.
     */
    private class BubbleDrawer extends SpannedCacheStuffer {
        final Paint paint = new Paint();

        @Override
        public void a(master.flame.danmaku.danmaku.a.c danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.a(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void a(master.flame.danmaku.danmaku.a.c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {

        }

        @Override
        public void a(master.flame.danmaku.danmaku.a.c danmaku, Canvas canvas, float left, float top) {

            paint.setAntiAlias(true);

            // normal
            if (!danmaku.A && danmaku.y == normalType) {
                if (UserStateUtil.isSessionValid()) {
                    // purple
                    paint.setColor(0x9A3C1358);
                } else {
                    // grey
                    paint.setColor(0xB2649290);
                }
            }
            // other highlight type
            else if (!danmaku.A && danmaku.y == highlightType && danmaku.y != 0) {
                // pink
                paint.setColor(0xFFFF5A93);
            }
            else {
                // A non-Like item that is neither normalType nor a non-zero highlightType lands
                // here and gets the same session-based purple or grey as a normal one.
                if (UserStateUtil.isSessionValid()) {
                    // purple
                    paint.setColor(0x9A3C1358);
                } else {
                    // grey
                    paint.setColor(0xB2649290);
                }
            }

            // like type
            if (danmaku.A) {
                // A is set in addDanmaku when the title is "Like"; such items get a transparent
                // bubble, overriding the color chosen above.
                paint.setColor(Color.TRANSPARENT);
            }


            // The rectangle is inset by paddingX from the left and top and from the p and q
            // extents, and the right edge is pushed out by strokeWidth. Example: with paddingX 16,
            // strokeWidth 12, left 0, top 0, p 200 and q 60, it spans (16, 16) to (196, 44).
            RectF rectF = new RectF(left + paddingX,
                    top + paddingX,
                    left + danmaku.p - paddingX + strokeWidth,
                    top + danmaku.q - paddingX);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * scaleDimensions overwrites each field with its converted value, so it is called once here; a
     * second call would convert the values again.
     */
    public DanmakuManager(Context context) {
        this.context = context;

        scaleDimensions();

        setupDanmakuContext();
    }

    private void scaleDimensions() {
        // 初始化值需要乘屏幕尺度
        avatarSize = DensityUtil.dpToPx(avatarSize);
        paddingTop = DensityUtil.dpToPx(paddingTop);
        paddingX = DensityUtil.dpToPx(paddingX);
        cornerRadius = DensityUtil.dpToPx(cornerRadius);
        textSize = DensityUtil.spToPx(textSize);
        strokeWidth = DensityUtil.spToPx(strokeWidth);
    }

    /**
     * Both maps are keyed by danmaku type: the first gives normalType the value 1, and the second
     * marks types 1, 5, 4 and 0 true. Both go to the context together with BubbleDrawer and
     * drawingCallback.
     */
    private void setupDanmakuContext() {
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(normalType, 1);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(normalType, true);
        overlappingEnablePair.put(5, true);
        overlappingEnablePair.put(4, true);
        overlappingEnablePair.put(0, true);

        danmakuContext = c.a();
        danmakuContext
                .a(0, new float[0])
                .a(false)
                .b(1.0f)
                .a(1.2f)
                // 绘制弹幕的气泡
                .a(new BubbleDrawer(), this.drawingCallback)
                .a(maxLinesPair).b(overlappingEnablePair);
    }

    /**
     * A previously attached view is replaced without being released; passing null leaves nothing
     * bound, so later calls do nothing.
     */
    public void attachView(f view) {
        this.danmakuView = view;
        bindView();
    }

    /**
     * Both steps are skipped when no view is set; the second gives the view a parser whose b()
     * returns a new instance from a(), along with the context from setupDanmakuContext.
     */
    private void bindView() {
        if (danmakuView != null) {
            danmakuView.setCallback(new master.flame.danmaku.a.c.a_2() {
                @Override
                public void a() {
                    danmakuView.c();
                }

                @Override
                public void a(e danmakuTimer) {

                }

                @Override
                public void a(master.flame.danmaku.danmaku.a.c danmaku) {

                }

                @Override
                public void b() {

                }
            });

        }

        if (danmakuView != null) {
            danmakuView.a(new master.flame.danmaku.danmaku.b.a_2() {
                @Override
                protected l b() {
                    return a();
                }

                protected master.flame.danmaku.danmaku.a.a.e a() {
                    return new master.flame.danmaku.danmaku.a.a.e();
                }
            }, danmakuContext);
            danmakuView.a(true);
        }
    }

    public void resume() {
        if (danmakuView != null && danmakuView.a()) {
            danmakuView.d();
        }
    }

    /**
     * Acts only when both a() and b() on the view return true, one check more than resume.
     */
    public void pause() {
        if (danmakuView != null && danmakuView.a() && danmakuView.b()) {
            danmakuView.e();
        }
    }

    /**
     * Clearing the field after f() makes later addDanmaku calls return early, and it stops pending
     * avatar callbacks from adding to the released view.
     */
    public void release() {
        if (danmakuView != null) {
            // dont forget release!
            danmakuView.f();
            danmakuView = null;
        }
    }

    /**
     * Returns without effect when no view is attached or the record is null; record.title and
     * record.icon are dereferenced, so both need to be non-null.
     */
    public void addDanmaku(TimedRecord record) {
        if (danmakuView == null || record == null) {
            return;
        }

        // A null result drops the record without any other effect.
        master.flame.danmaku.danmaku.a.c danmaku = danmakuContext.t.a(1);
        if (danmaku != null) {
            danmaku.y = record.type;
            danmaku.A = record.title.equals("Like");
            danmaku.n = paddingTop;
            danmaku.o = 1;
            danmaku.w = true;
            // An item shows at the current view time only when fewer than 3 are visible and the
            // last item's time has already passed; otherwise it goes 1000 ms after the previous
            // one. Example: at time 5000 with last 4800 and 2 visible, it gets 5000; with 3
            // visible it gets 5800, and the next in that burst 6800.
            if (danmakuView.getCurrentVisibleDanmakus().a() < 3 && lastDanmakuTime < danmakuView.getCurrentTime()) {
                danmaku.a = danmakuView.getCurrentTime();
            } else {
                danmaku.a = lastDanmakuTime + 1000L;
            }
            lastDanmakuTime = danmaku.a;

            danmaku.l = textSize;
            danmaku.g = Color.WHITE;
            danmaku.j = 0;

            // Only onResourceReady is overridden, so the item is added only once a bitmap arrives,
            // and its text and both bitmaps are filled in there.
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(avatarSize, avatarSize) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Bitmap nullBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_ghost);
                    SpannableString icon = buildSpannable(record.icon);
                    danmaku.e = resource;
                    danmaku.f = nullBitmap;
                    danmaku.b_3 = icon;
                    if (danmakuView != null) {
                        danmakuView.a(danmaku);
                    }
                }
            };
            // The signature joins the URL with the stored modify_userimg_timestamps value;
            // changing that value gives the same URL a new cache key and forces a fresh avatar
            // load.
            long timestamps = SharedPrefsUtil.getLong(context, "modify_userimg_timestamps");
            Glide.with(context)
                    .load(record.url)
                    .asBitmap()
                    .error(R.drawable.icon_avator)
                    .transform(new BitmapTransformation[]{new AvatarCircleTransform(context)})
                    .signature(new StringSignature(record.url + timestamps))
                    .into(target);
        }
    }


    /**
     * Text before the first newline gets the nickname color and the rest white; text without "\n"
     * is all white.
     */
    private SpannableString buildSpannable(String text) {
        // Example: "Nick\nhello" has its newline at 4, so 0 to 4 gets the nickname color and 4 to
        // 10, newline included, white; "hello" gets index 0, an empty first span and white over 0
        // to 5.
        int separatorIndex = text.indexOf("\n");
        if (separatorIndex < 0) {
            separatorIndex = 0;
        }
        SpannableString iconSpannableString = new SpannableString(text);
        ForegroundColorSpan secondFCP = new ForegroundColorSpan(context.getResources().getColor(R.color.im_message_nike_color));
        ForegroundColorSpan firstFCP = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
        iconSpannableString.setSpan(secondFCP, 0, separatorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        iconSpannableString.setSpan(firstFCP, separatorIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return iconSpannableString;
    }
}
