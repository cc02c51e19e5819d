/*
 * Seeds the shared server's state with one user who has a live entry and one who has none. It then
 * starts RadarService with a banner intent for each and takes the first activity the service
 * opens. openBanner returns that intent, so each check reads its target class and extras.
 */
package com.obvolio.radar.tv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.MiniCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.ApiServer;
import stub.server.ServerState;

/**
 * A banner click hands RadarService a streamer id; the service looks the streamer up on the API
 * server stand-in and opens the live room if the streamer is live, else the streamer's card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadarServiceBannerTest {
    private ApiServer server;
    private Application app;

    @Before
    public void startServer() {
        // Journey.server() supplies the server whose state the service queries.
        server = Journey.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aBannerOpensTheRoomOfALiveStreamerAndTheCardOfAnOther() {
        ServerState state = server.getState();
        ServerState.User streaming = state.newUser();
        ServerState.Live live = new ServerState.Live();
        live.rid = streaming.uid;
        live.anchorUid = streaming.uid;
        // A room id that differs from the uid, so the later check shows the value came from this
        // entry.
        live.imRoomId = "9" + streaming.uid;
        // Read back as the item's location.
        live.state = "California";
        live.startedAt = System.currentTimeMillis();
        state.lives.put(streaming.uid, live);
        // No live entry, so a banner for this user opens the card.
        ServerState.User idle = state.newUser();

        Intent room = openBanner(streaming.uid);
        assertEquals(PullStreamActivity.class.getName(), room.getComponent().getClassName());
        FeaturedItem item = (FeaturedItem) room.getSerializableExtra("featured_item");
        assertEquals("9" + streaming.uid, item.getImRoomId());
        assertEquals("California", item.getLocation());

        Intent card = openBanner(idle.uid);
        assertEquals(MiniCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("" + idle.uid, card.getStringExtra(UserKeys.uidKey));
    }

    private Intent openBanner(int streamerId) {
        // The action and the extra key banner_watch_stremer must match what RadarService reads,
        // spelling included.
        Intent intent = new Intent(app, RadarService.class)
                .setAction("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE")
                .putExtra("banner_watch_stremer", streamerId);
        Robolectric.buildService(RadarService.class, intent).create().startCommand(0, 1);
        // Polls for up to 5 s, idling the main looper each round, because the lookup answer
        // arrives asynchronously. getNextStartedActivity takes the intent off the queue, so the
        // second call cannot see the first one's screen.
        long end = System.currentTimeMillis() + 5000;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.yield();
        }
        assertNotNull("no screen was opened", started);
        return started;
    }
}
