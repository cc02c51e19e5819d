/*
 * Drives the going-live flow end to end. It sets up two cameras, a GPS fix near Toronto and a
 * signed-in anchor, then opens the live panel from the main screen's centre tab. It grants the
 * permissions the panel asks for and starts a live. It then checks the live's record on the
 * server, the encoder's logged push URL, a chat line from a second device and the end screen's
 * figures. Main is driven through its ActivityController, so it can be stopped during the live and
 * brought back for the rating prompt. A second tap on the tab then shows no permission request.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.ServerState;

/** Going live: from the centre tab of the main screen to the live and its end screen. */
@RunWith(RobolectricTestRunner.class)
public class GoingLiveTest {

    @Test
    public void centreTabGoesLiveWithTheTitleAndEndsWithTheFigures() {
        // The encoder SDK's own log tells where its muxer connects.
        com.dravilix.encoder.utils.Log.setDebug(true);
        // Camera id 0 faces back and id 1 faces front.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Journey.live(Journey.newUser("GoingLiveOther"), "Someone else live");
        ServerState.User anchor = Journey.signedInUser("GoingLiveAnchor");
        // GPS is on and the device is near Toronto.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(43.70);
        position.setLongitude(-79.42);
        position.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(position);
        // setup() creates, starts and resumes the main screen.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        Journey.settle();

        Journey.tap(main, R.id.tab_moment);
        // Main is paused and stopped by hand, as happens when the push screen covers it.
        mainController.pause().stop();
        ActivityController<PushStreamActivity> pushController = Journey.openedController(PushStreamActivity.class);
        PushStreamActivity push = pushController.get();
        ShadowActivity.PermissionsRequest request = shadowOf(push).getLastRequestedPermission();
        // The panel must ask for the camera first and then for audio.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
        // The result is delivered between pause and resume, the order an activity goes through
        // around a permission dialog.
        pushController.pause();
        push.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        pushController.resume();
        // The place text is derived from the simulated fix, and the test waits for exactly
        // "Toronto, Canada".
        Journey.waitFor("the place on the go-live panel", () -> "Toronto, Canada".equals(Journey.text(push, R.id.control_location)));
        assertTrue(push.findViewById(R.id.control_location).isShown());

        // The listener is registered before the live starts, so the room-id broadcast is caught.
        List<Intent> roomIds = Journey.listen("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        Journey.type(push, R.id.control_title, "Going live title");
        Journey.tap(push, R.id.stream_begin);
        Journey.waitFor("the live on the server", () -> Journey.state().liveOf(anchor.uid) != null);
        ServerState.Live live = Journey.state().liveOf(anchor.uid);
        assertEquals("Going live title", live.topic);
        // The server stores country, state and city as separate fields.
        assertEquals(Arrays.asList("Canada", "Ontario", "Toronto"), Arrays.asList(live.country, live.state, live.city));
        String pushUrl = "rtmp://127.0.0.1:" + URI.create(Journey.server().getBaseUrl()).getPort() + "/live/" + live.rid;
        Journey.waitFor("the encoder to connect", () -> ShadowLog.getLogsForTag("YfRecorderJni").stream()
                .anyMatch(log -> log.msg.equals("onMuxStart: url=" + pushUrl)));
        // Debug logging is switched off once the line is seen.
        com.dravilix.encoder.utils.Log.setDebug(false);

        // Once the live screen has the chat room's id, it is in the room, and a viewer's chat line
        // shows there.
        Journey.waitFor("the live's chat room", () -> !roomIds.isEmpty());
        ServerState.User viewer = Journey.newUser("GoingLiveViewer");
        // The viewer enters the room from another device before sending, with a listener that
        // ignores incoming messages.
        ChatRoomService.enterFromAnotherDevice(live.imRoomId, "" + viewer.uid, messages -> { });
        // imMessageType 1 goes in the message's extra map, copied into a HashMap so the map passed
        // is mutable.
        Journey.sendFromAnotherDevice(live.imRoomId, viewer, "Hello anchor", new HashMap<>(Map.of("imMessageType", 1)));
        Journey.waitFor("the viewer's line", () -> Journey.shows(push, "GoingLiveViewer: Hello anchor"));

        // startedAt is moved back 665 seconds, over ten minutes, which is the case the rating
        // prompt below covers.
        live.startedAt -= 665_000;
        live.likes = 12;
        live.coins = 30;
        Journey.tap(push, R.id.stop);
        Dialog exit = ShadowDialog.getLatestDialog();
        // Confirms the exit dialog, which ends the live and opens the end screen.
        exit.findViewById(R.id.customdialog_2_button_1).performClick();
        EndStreamActivity end = Journey.opened(EndStreamActivity.class);
        // The duration is the server's endedAt minus startedAt, formatted as HH:MM:SS; 665 seconds
        // give "00:11:05".
        long seconds = (live.endedAt - live.startedAt) / 1000;
        assertEquals(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60), Journey.text(end, R.id.stream_duration));
        assertEquals("12", Journey.text(end, R.id.like_count));
        assertEquals("30", Journey.text(end, R.id.bucks));
        assertEquals("0", Journey.text(end, R.id.online_count));

        // Back on the main screen after a live of more than ten minutes, the app asks for a rating.
        Journey.tap(end, R.id.submit);
        // Main comes back through restart, start and resume, as when the user returns to it.
        mainController.restart().start().resume();
        // The prompt must be a new dialog, not the exit dialog, and it must be showing.
        Journey.waitFor("the rating prompt", () -> ShadowDialog.getLatestDialog() != exit && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Journey.texts(ShadowDialog.getLatestDialog()).contains(main.getString(R.string.like_dialog_message)));

        // All granted, the centre tab opens the live panel at once.
        Journey.tap(main, R.id.tab_moment);
        PushStreamActivity again = Journey.opened(PushStreamActivity.class);
        // With every permission granted, the second panel asks for nothing.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertTrue(again.findViewById(R.id.stream_begin).isShown());
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Each camera reports a sensor orientation of 90 degrees.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }
}
