// Stand-in for DanmakuFlameMaster's danmaku view (master.flame.danmaku.a.f as the app's callers
// name it): a view over the video on which added comments scroll from right to left.
package master.flame.danmaku.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

import master.flame.danmaku.danmaku.a.a.e;
import master.flame.danmaku.danmaku.a.l;

/**
 * Each danmaku comes in at the right edge at its time on the view's timer, in a row where it
 * does not cover the one before it, and leaves at the left edge when its duration is up.
 */
public class f extends View {
    private final master.flame.danmaku.danmaku.a.e timer = new master.flame.danmaku.danmaku.a.e();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private c.a_2 callback;
    private master.flame.danmaku.danmaku.a.a.c config;
    private e danmakus;
    private boolean prepared;
    private boolean drawingCache;

    public f(Context context) {
        super(context);
    }

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(c.a_2 callback) {
        this.callback = callback;
    }

    /**
     * Takes the parser's danmaku and the settings, then reports prepared through the callback.
     */
    public void a(master.flame.danmaku.danmaku.b.a_2 parser, master.flame.danmaku.danmaku.a.a.c context) {
        config = context;
        l parsed = parser.getDanmakus();
        // A collection of any other kind is swapped for an empty list, so none of its danmaku
        // show; DanmakuFlameMaster plays whatever collection the parser gives.
        danmakus = parsed instanceof e ? (e) parsed : new e();
        prepared = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.a();
                }
            }
        });
    }

    /**
     * On: each danmaku is drawn once into a bitmap that is then moved across, and its resources
     * are let go once drawn.
     */
    public void a(boolean enabled) {
        drawingCache = enabled;
    }

    public boolean a() {
        return prepared;
    }

    /**
     * Whether the timer runs (started and not paused).
     */
    public boolean b() {
        return timer.isRunning();
    }

    public void c() {
        timer.start();
        invalidate();
    }

    public void d() {
        c();
    }

    public void e() {
        timer.pause();
    }

    public void f() {
        timer.pause();
        prepared = false;
        if (danmakus != null) {
            for (master.flame.danmaku.danmaku.a.c danmaku : danmakus.items) {
                releaseDanmaku(danmaku);
            }
            danmakus.items.clear();
        }
        if (config != null) {
            config.stuffer.a();
        }
    }

    public void a(master.flame.danmaku.danmaku.a.c danmaku) {
        if (danmakus == null) {
            return;
        }
        danmakus.items.add(danmaku);
        invalidate();
    }

    public long getCurrentTime() {
        return timer.currentMillisecond();
    }

    /**
     * The danmaku on screen now.
     */
    public l getCurrentVisibleDanmakus() {
        return update(getCurrentTime());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared) {
            return;
        }
        long time = getCurrentTime();
        e visible = update(time);
        for (master.flame.danmaku.danmaku.a.c danmaku : visible.items) {
            float left = danmaku.left(time, getWidth());
            float top = danmaku.row * danmaku.q;
            if (!drawingCache) {
                config.stuffer.drawDanmaku(danmaku, canvas, left, top, paintFor(danmaku), false);
                continue;
            }
            if (danmaku.cache == null) {
                danmaku.cache = Bitmap.createBitmap((int) Math.ceil(danmaku.p), (int) Math.ceil(danmaku.q), Bitmap.Config.ARGB_8888);
                config.stuffer.drawDanmaku(danmaku, new Canvas(danmaku.cache), 0, 0, paintFor(danmaku), false);
                config.stuffer.b(danmaku);
            }
            canvas.drawBitmap(danmaku.cache, left, top, null);
        }
        if (callback != null) {
            callback.a(timer);
        }
        if (timer.isRunning()) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Drops the danmaku whose time is up, measures and places those whose time has come, and
     * gives the ones on screen.
     */
    private e update(long time) {
        e visible = new e();
        if (danmakus == null) {
            return visible;
        }
        boolean removed = false;
        Iterator<master.flame.danmaku.danmaku.a.c> iterator = danmakus.items.iterator();
        while (iterator.hasNext()) {
            master.flame.danmaku.danmaku.a.c danmaku = iterator.next();
            if (time < danmaku.a) {
                continue;
            }
            if (time > danmaku.a + danmaku.duration || (danmaku.row < 0 && isDuplicate(danmaku, visible))) {
                iterator.remove();
                releaseDanmaku(danmaku);
                removed = true;
                continue;
            }
            if (!danmaku.measured) {
                config.stuffer.a(danmaku, paintFor(danmaku), false);
                danmaku.p += 2 * danmaku.n;
                danmaku.q += 2 * danmaku.n;
                danmaku.measured = true;
            }
            if (danmaku.row < 0 && !place(danmaku, visible, time)) {
                continue;
            }
            visible.items.add(danmaku);
        }
        if (removed && danmakus.items.isEmpty() && callback != null) {
            callback.b();
        }
        return visible;
    }

    /**
     * The first row (of those the type may use) whose last danmaku has fully come in; with none
     * free, row 0 when the type may overlap, else it waits and comes in later.
     */
    private boolean place(master.flame.danmaku.danmaku.a.c danmaku, e visible, long time) {
        int rowsThatFit = Math.max(1, (int) (getHeight() / danmaku.q));
        Integer maxLines = config.maximumLines.get(danmaku.type);
        int rows = maxLines != null ? Math.min(maxLines, rowsThatFit) : rowsThatFit;
        int row = 0;
        while (row < rows && !isRowFree(row, visible, time)) {
            row++;
        }
        if (row == rows) {
            if (!Boolean.TRUE.equals(config.overlapping.get(danmaku.type))) {
                danmaku.a = time;
                return false;
            }
            row = 0;
        }
        danmaku.row = row;
        if (callback != null) {
            callback.a(danmaku);
        }
        return true;
    }

    private boolean isRowFree(int row, e visible, long time) {
        for (master.flame.danmaku.danmaku.a.c other : visible.items) {
            if (other.row == row && other.left(time, getWidth()) + other.p > getWidth()) {
                return false;
            }
        }
        return true;
    }

    private boolean isDuplicate(master.flame.danmaku.danmaku.a.c danmaku, e visible) {
        if (!config.duplicateMerging) {
            return false;
        }
        for (master.flame.danmaku.danmaku.a.c other : visible.items) {
            if (TextUtils.equals(String.valueOf(other.b_3), String.valueOf(danmaku.b_3))) {
                return true;
            }
        }
        return false;
    }

    private TextPaint paintFor(master.flame.danmaku.danmaku.a.c danmaku) {
        paint.setTextSize(danmaku.l * config.scaleTextSize);
        paint.setColor(danmaku.g);
        return paint;
    }

    private void releaseDanmaku(master.flame.danmaku.danmaku.a.c danmaku) {
        if (danmaku.cache != null) {
            danmaku.cache.recycle();
            danmaku.cache = null;
        } else if (danmaku.measured) {
            config.stuffer.b(danmaku);
        }
    }
}
