/*
 * Checks that a comment handed to DanmakuManager shows on the f instance it is attached to and
 * leaves it as time passes. viewShowing lays out that instance, writes a small PNG avatar,
 * attaches a manager, adds a TimedRecord and waits until a() on the visible danmakus is no longer
 * 0. The tests then check a() for two-line and one-line text.
 */
package com.obvolio.radar.tv.danmaku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.obvolio.radar.tv.danmaku.model.TimedRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import master.flame.danmaku.a.f;

@RunWith(RobolectricTestRunner.class)
public class DanmakuManagerTest {

    @Test
    public void addedCommentComesOnTheViewAndLeavesItOverTime() throws Exception {
        f view = viewShowing("Ann\nhello");
        assertEquals(1, view.getCurrentVisibleDanmakus().a());
        // Draws at the same 720 by 300 size the helper lays out, before time moves on.
        view.draw(new Canvas(Bitmap.createBitmap(720, 300, Bitmap.Config.ARGB_8888)));

        // Moves the main looper clock 5 s on, after which a() must be back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, view.getCurrentVisibleDanmakus().a());
    }

    @Test
    public void aSingleLineCommentComesOnTheViewToo() throws Exception {
        assertEquals(1, viewShowing("hello").getCurrentVisibleDanmakus().a());
    }

    /** A laid-out view that a DanmakuManager feeds, once a comment with this text is added to it. */
    private static f viewShowing(String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A real 40 by 40 PNG, so the avatar path in the record can load.
        File avatar = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        f view = new f(context);
        // Gives the instance a nonzero size before the manager is attached.
        view.layout(0, 0, 720, 300);
        DanmakuManager manager = new DanmakuManager(context);
        manager.attachView(view);
        shadowOf(Looper.getMainLooper()).idle();

        manager.addDanmaku(new TimedRecord(0L, 1, "Comment", avatar.getPath(), text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The comment is added once its avatar has loaded in the background.
        for (int i = 0; i < 100 && view.getCurrentVisibleDanmakus().a() == 0; i++) {
            // At most 100 rounds of 50 ms, about 5 s, before the view is returned either way.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }
}
