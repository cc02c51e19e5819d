package com.obvolio.radar.tv.danmaku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.SpannableString;

import com.obvolio.radar.tv.danmaku.model.stuffer.SpannedCacheStuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import master.flame.danmaku.a.f;
import master.flame.danmaku.danmaku.a.a.c;
import master.flame.danmaku.danmaku.a.l;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class I6ScratchDanmakuTest {
    @Test
    public void shows() {
        final f view = new f(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 720, 300);
        final int[] released = {0};
        c ctx = c.a().a(0, new float[0]).a(false).b(1.0f).a(1.2f).a(new SpannedCacheStuffer(), new master.flame.danmaku.danmaku.a.a.b.a_2() {
            public void a(master.flame.danmaku.danmaku.a.c d, boolean w) {}
            public void a(master.flame.danmaku.danmaku.a.c d) { released[0]++; d.b_3 = ""; d.e = null; }
        });
        view.setCallback(new master.flame.danmaku.a.c.a_2() {
            public void a() { view.c(); }
            public void a(master.flame.danmaku.danmaku.a.e t) {}
            public void a(master.flame.danmaku.danmaku.a.c d) {}
            public void b() {}
        });
        view.a(new master.flame.danmaku.danmaku.b.a_2() {
            protected l b() { return new master.flame.danmaku.danmaku.a.a.e(); }
        }, ctx);
        view.a(true);
        shadowOf(Looper.getMainLooper()).idle();
        master.flame.danmaku.danmaku.a.c d = ctx.t.a(1);
        d.a = 1000; d.l = 30; d.n = 8; d.e = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        d.b_3 = new SpannableString("Ann\nhello");
        view.a(d);
        assertEquals(0, view.getCurrentVisibleDanmakus().a());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, view.getCurrentVisibleDanmakus().a());
        System.out.println("I6 p=" + d.p + " q=" + d.q + " left=" + d.left(view.getCurrentTime(), 720) + " t=" + view.getCurrentTime());
        view.draw(new Canvas(Bitmap.createBitmap(720, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(1, released[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, view.getCurrentVisibleDanmakus().a());
    }
}
