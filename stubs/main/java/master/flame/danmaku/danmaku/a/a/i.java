// Stand-in for DanmakuFlameMaster's plain text stuffer (master.flame.danmaku.danmaku.a.a.i as the
// app's callers name it): text lines with no background.
package master.flame.danmaku.danmaku.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.a.c;

public class i extends b {

    @Override
    public void a(c danmaku, TextPaint paint, boolean fromWorkerThread) {
        String[] lines = String.valueOf(danmaku.b_3).split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        danmaku.p = width;
        danmaku.q = lines.length * (paint.descent() - paint.ascent());
    }

    @Override
    public void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    @Override
    public void a(c danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        canvas.drawText(lineText != null ? lineText : String.valueOf(danmaku.b_3), left, top, paint);
    }

    @Override
    public void a(c danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void a(c danmaku) {
    }
}
