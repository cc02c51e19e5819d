/*
 * Runs the player widget on Robolectric's main looper and checks what happens for a stream path.
 * Right after start() nothing plays. Once the queued main-thread work runs, the prepared callback
 * fires, then the rendering-start info, and the player reports playing.
 */
package com.dravilix.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YfPlayerKitTest {

    @Test
    public void streamUrlIsPreparedAndPlays() {
        YfPlayerKit player = new YfPlayerKit(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what));

        player.setVideoPath("rtmp://127.0.0.1/live/room1");
        player.start();
        // start() alone does not make the player play: preparation waits on the main looper, which
        // idle() then drains.
        assertFalse(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("prepared", "info " + YfCloudPlayer.INFO_CODE_VIDEO_RENDERING_START), events);
        assertTrue(player.isPlaying());
    }
}
