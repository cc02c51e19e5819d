// Stand-in for DanmakuFlameMaster's cache stuffer base (master.flame.danmaku.danmaku.a.a.b as the
// app's callers name it): measures and draws one danmaku, with hooks the app overrides.
package master.flame.danmaku.danmaku.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.a.c;

public abstract class b {

    /**
     * The app's proxy: a(danmaku, fromWorkerThread) before a danmaku is measured, a(danmaku) when
     * its resources may go.
     */
    public interface a_2 {
        void a(c danmaku, boolean fromWorkerThread);

        void a(c danmaku);
    }

    protected a_2 c;

    /** Measures the content into p and q. */
    public abstract void a(c danmaku, TextPaint paint, boolean fromWorkerThread);

    /** Draws the outline of a line of text. */
    public abstract void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint);

    /** Draws a line of text; top is its baseline. */
    public abstract void a(c danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread);

    /** Draws the background of the whole danmaku. */
    public abstract void a(c danmaku, Canvas canvas, float left, float top);

    /** Drops what measuring cached for the danmaku. */
    public abstract void a(c danmaku);

    /** Drops what all danmaku cached. */
    public void a() {
    }

    /**
     * The danmaku is drawn for good (into the view's cache, or off screen): its resources may go.
     */
    public void b(c danmaku) {
        if (c != null) {
            c.a(danmaku);
        }
    }

    /**
     * Background, then the content inside the padding: spanned text as one piece, other text
     * line by line, each line outlined first when it has an outline colour.
     */
    public void drawDanmaku(c danmaku, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        a(danmaku, canvas, left, top);
        left += danmaku.n;
        top += danmaku.n;
        if (danmaku.b_3 instanceof Spanned) {
            a(danmaku, null, canvas, left, top - paint.ascent(), paint, fromWorkerThread);
            return;
        }
        float lineHeight = paint.descent() - paint.ascent();
        String[] lines = String.valueOf(danmaku.b_3).split("\n");
        for (int index = 0; index < lines.length; index++) {
            float baseline = top + index * lineHeight - paint.ascent();
            if (danmaku.j != 0) {
                TextPaint strokePaint = new TextPaint(paint);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(2f);
                strokePaint.setColor(danmaku.j);
                a(danmaku, lines[index], canvas, left, baseline, strokePaint);
            }
            a(danmaku, lines[index], canvas, left, baseline, paint, fromWorkerThread);
        }
    }
}
