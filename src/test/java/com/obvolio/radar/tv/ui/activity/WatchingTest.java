/*
 * Both tests create an anchor, a live room and other chat members in the shared server state, then
 * open the room from MainActivity's featured list. A second chat client entered with
 * enterFromAnotherDevice observes what the room sends. The first test follows one visit end to end
 * (playback, likes, chat both ways, an animated gift, and the anchor's leave message leading to
 * EndStreamActivity). Each step waits on a server or view condition before the next begins. The
 * second test checks that a danmaku sent after the room went to the background and came back shows
 * and then leaves. Messages are collected from observer callbacks into synchronized lists that the
 * waits read.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dravilix.player.widget.YfPlayerKit;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.Lists;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.payload.StatsMapBuilder;
import com.obvolio.radar.tv.service.model.LiveStats;
import com.obvolio.radar.tv.ui.animation.launcher.RocketVehicle;
import com.obvolio.radar.tv.ui.animation.rocket.Rocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.a.f;
import stub.server.ServerState;

/** Watching: from the featured list into a live room, where the viewer chats and sends a gift. */
@RunWith(RobolectricTestRunner.class)
public class WatchingTest {

    @Test
    public void featuredRowOpensTheRoomWhereTheViewerChatsAndSendsAnAnimatedGift() {
        ServerState.User anchor = Journey.newUser("WatchingAnchor");
        ServerState.Live live = Journey.live(anchor, "Watching topic");
        // 37 likes are seeded so both the shown count and the count after one tap can be checked,
        // 37 and then 38.
        live.likes = 37;
        final List<String> anchorReceived = Collections.synchronizedList(new ArrayList<String>());
        // The anchor joins from a second client, and its observer keeps every message text, so the
        // viewer's welcome and chat line can be seen from the anchor's side.
        ChatRoomService.enterFromAnotherDevice(live.imRoomId, "" + anchor.uid, new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                for (ChatRoomMessage message : messages) {
                    anchorReceived.add(message.getContent());
                }
            }
        });
        ServerState.User viewer = Journey.signedInUser("WatchingViewer");
        viewer.coins = 500;

        MainActivity main = Journey.launch(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView_featured_stream);
        View[] row = new View[1];
        // The assignment inside the lambda keeps the found row for the click after the wait.
        Journey.waitFor("the anchor's row", () -> (row[0] = Lists.rowShowing(list, "WatchingAnchor")) != null);
        row[0].performClick();

        PullStreamActivity room = Journey.opened(PullStreamActivity.class);
        // These waits run in order: the server's viewer list, playback, the likes label, then the
        // welcome as the anchor received it.
        Journey.waitFor("the viewer in the room", () -> live.viewers.contains(viewer.uid));
        Journey.waitFor("the player to play", () -> ((YfPlayerKit) room.findViewById(R.id.surface_view)).isPlaying());
        Journey.waitFor("the room's likes", () -> "37".equals(((TextView) room.findViewById(R.id.like_count_text)).getText().toString()));
        Journey.waitFor("the viewer's welcome in the room", () -> anchorReceived.stream().anyMatch(text -> text.startsWith("Welcome ")));

        // A tap on the room (the fragment's root, which its tag renames) is a like: the count goes
        // up and the like reaches the server.
        room.findViewById(R.id.pull_stream_frgment).performClick();
        Journey.waitFor("the like on the server", () -> live.likes == 38);
        assertEquals("38", ((TextView) room.findViewById(R.id.like_count_text)).getText().toString());

        Journey.tap(room, R.id.chat_layout);
        Journey.type(room, R.id.message_edit_text, "Hello from the watching test");
        Journey.tap(room, R.id.message_edit_send);
        Journey.waitFor("the chat line in the room", () -> anchorReceived.contains("Hello from the watching test"));
        // Settling before counting means a local echo plus a copy coming back from the server
        // would give two lines and fail.
        Journey.settle();
        assertEquals(1, Journey.texts(room).stream().filter(text -> text.endsWith(": Hello from the watching test")).count());

        // The sports car (+100 EXP) is one of the gifts the room animates.
        Journey.tap(room, R.id.gift);
        View[] car = new View[1];
        Journey.waitFor("the gift list", () -> room.findViewById(R.id.gv_gift) != null
                && (car[0] = Lists.rowShowing((GridView) room.findViewById(R.id.gv_gift), "+100 EXP")) != null);
        GridView gifts = (GridView) room.findViewById(R.id.gv_gift);
        gifts.performItemClick(car[0], gifts.indexOfChild(car[0]), 0);
        Journey.tap(room, R.id.btn_gift_send);
        ViewGroup animations = (ViewGroup) room.findViewById(R.id.dynamic_gift_container);
        // Any RocketVehicle satisfies the wait; the next check narrows it to Rocket.
        Journey.waitFor("the rocket", () -> animations.getChildCount() > 0 && animations.getChildAt(0) instanceof RocketVehicle);
        // The seeded sports car is no Halloween gift, so it gets the plain rocket.
        assertTrue(animations.getChildAt(0) instanceof Rocket);
        Journey.waitFor("the gift on the server", () -> {
            synchronized (Journey.state()) {
                return Journey.state().giftRecords.stream()
                        .anyMatch(record -> record.from == viewer.uid && record.to == anchor.uid && record.giftId == 16);
            }
        });

        // Another member's chat line shows in the room.
        ServerState.User other = Journey.newUser("WatchingOther");
        // The other member enters the room before sending. Its observer does nothing with what it
        // receives.
        ChatRoomService.enterFromAnotherDevice(live.imRoomId, "" + other.uid, messages -> { });
        // Map.of is copied into a HashMap, so the extension fields go out as a mutable map.
        Journey.sendFromAnotherDevice(live.imRoomId, other, "Hello from another member", new HashMap<>(Map.of("imMessageType", 1)));
        Journey.waitFor("the other member's line", () -> Journey.shows(room, "WatchingOther: Hello from another member"));

        // The anchor's leave message, with the live's figures, takes the viewer to the end screen.
        LiveStats figures = new LiveStats();
        figures.setViews("5");
        figures.setLike("40");
        figures.setCoins("30");
        figures.setStreamTime("125");
        // streamerId matches the sender, and endLiveInfo carries the built stats that the end
        // screen reads its figures from.
        Journey.sendFromAnotherDevice(live.imRoomId, anchor, "Leave the room", new HashMap<>(Map.of(
                "imMessageType", 3, "streamerId", "" + anchor.uid, "endLiveInfo", StatsMapBuilder.buildStats(figures))));
        EndStreamActivity end = Journey.opened(EndStreamActivity.class);
        assertEquals("WatchingAnchor", Journey.text(end, R.id.anchor_name));
        assertEquals("5", Journey.text(end, R.id.online_count));
        assertEquals("40", Journey.text(end, R.id.like_count));
        assertEquals("30", Journey.text(end, R.id.bucks));
        assertEquals("00:02:05", Journey.text(end, R.id.stream_duration));
    }

    @Test
    public void aMembersDanmakuCrossesTheRoomAfterTheViewerComesBack() {
        ServerState.User anchor = Journey.newUser("DanmakuAnchor");
        ServerState.Live live = Journey.live(anchor, "Danmaku topic");
        ServerState.User other = Journey.newUser("DanmakuOther");
        // A danmaku comes on once its sender's avatar has loaded: a picture the server has.
        other.userImg = Journey.server().getBaseUrl() + "files/gift_1.png";
        final List<String> otherReceived = Collections.synchronizedList(new ArrayList<String>());
        // Whatever the other member receives is kept; its copy of the welcome shows the viewer has
        // entered.
        ChatRoomService.enterFromAnotherDevice(live.imRoomId, "" + other.uid, messages -> messages.forEach(message -> otherReceived.add(message.getContent())));
        ServerState.User viewer = Journey.signedInUser("DanmakuViewer");
        MainActivity main = Journey.launch(MainActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView_featured_stream);
        View[] row = new View[1];
        Journey.waitFor("the anchor's row", () -> (row[0] = Lists.rowShowing(list, "DanmakuAnchor")) != null);
        row[0].performClick();
        ActivityController<PullStreamActivity> room = Journey.openedController(PullStreamActivity.class);
        Journey.waitFor("the viewer's welcome in the room", () -> otherReceived.stream().anyMatch(text -> text.startsWith("Welcome ")));

        // Home and back, then another member's danmaku: it comes on and moves across and off.
        room.pause().stop().restart().start().resume();
        Journey.sendFromAnotherDevice(live.imRoomId, other, "Hello across the room", new HashMap<>(Map.of("imMessageType", 8)));
        f danmaku = (f) room.get().findViewById(R.id.danmakuView);
        // Two waits in turn: first for the sent danmaku to show, then for it to be gone, so the
        // view is still advancing after the return.
        Journey.waitFor("the danmaku on the room", () -> danmaku.getCurrentVisibleDanmakus().a() == 1);
        Journey.waitFor("the danmaku to leave", () -> danmaku.getCurrentVisibleDanmakus().a() == 0);
    }

}
