/*
 * Drives the encoder kit under Robolectric with ShadowRecorderJni in place of its native recorder
 * and a shadowed camera. One test walks a live recording from camera open through the server
 * connection to stop. The other toggles the flash. Each test keeps the kit's call order: open
 * camera, resume, work, pause, release. Each test also idles the main looper so callbacks posted
 * there reach the monitor. MonitorAdapter gives every RecordMonitor callback an empty body, so a
 * test overrides only the callbacks it observes.
 */
package com.dravilix.encoder.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import stub.nativelib.ShadowRecorderJni;

/**
 * Application is the plain framework class, so no app start-up code runs, and the recorder shadow
 * is active for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowRecorderJni.class)
public class YfEncoderKitTest {

    @Test
    public void liveRecordStartsOnTheServerAndStops() throws InterruptedException {
        // Camera id 0 is registered as a back camera mounted at 90 degrees before the activity and
        // kit exist, so the camera the kit opens reports this info.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A list and a one-element array let the anonymous monitor record from inside its
        // callbacks, since captured locals must be effectively final.
        final List<Integer> states = new ArrayList<>();
        final boolean[] connected = {false};

        YfEncoderKit kit = new YfEncoderKit(activity, activity.getCacheDir().getPath(), true, 640, 480, 24);
        kit.setRecordMonitor(new MonitorAdapter() {
            @Override
            public void onStateChanged(int mode, int cameraId, int oldState, int newState) {
                states.add(newState);
            }

            @Override
            public void onServerConnected() {
                connected[0] = true;
            }
        });
        kit.openCamera(new GLSurfaceView(activity));
        kit.resume();
        // Mode and live URL are both set before startRecordYfDNS begins the recording.
        kit.changeMode(YfEncoderKit.MODE_LIVE, true, 800, 640, 360);
        kit.setLiveUrl("rtmp://127.0.0.1/live/room1");
        kit.startRecordYfDNS();
        // Recording starts asynchronously. The loop polls at most 500 times with 20 ms sleeps,
        // about 10 seconds, and idles the main looper each pass so posted callbacks run. It exits
        // early once isRecording is true.
        for (int i = 0; i < 500 && !kit.isRecording(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle delivers any state or connect callback posted after the last poll saw
        // recording begin.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the latest state is checked, so intermediate states in the list don't affect the
        // result.
        assertTrue(connected[0]);
        assertEquals(YfEncoderKit.STATE_RECORDING, (int) states.get(states.size() - 1));
        // Stopping is checked without idling the looper: right after stopRecord returns, the kit
        // reports not recording and the last state is already prepared.
        kit.stopRecord();
        assertFalse(kit.isRecording());
        assertEquals(YfEncoderKit.STATE_PREPARED, (int) states.get(states.size() - 1));
        kit.pause();
        kit.release();
    }

    @Test
    public void theFlashIsOnOnlyWhileTurnedOn() {
        // A default CameraInfo is enough here, because the flash test needs no facing or
        // orientation.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YfEncoderKit kit = new YfEncoderKit(activity, activity.getCacheDir().getPath(), true, 640, 480, 24);
        kit.openCamera(new GLSurfaceView(activity));
        kit.resume();
        // Idling lets anything the camera open posted to the main looper run before the flash is
        // toggled.
        shadowOf(Looper.getMainLooper()).idle();

        // setFlash is expected to return true in both directions, and isFlashOn must follow each
        // change.
        assertTrue(kit.setFlash(true));
        assertTrue(kit.isFlashOn());
        assertTrue(kit.setFlash(false));
        assertFalse(kit.isFlashOn());
        kit.pause();
        kit.release();
    }

    /**
     * Gives every callback an empty body, so the anonymous monitor in the live test overrides only
     * onStateChanged and onServerConnected.
     */
    private static class MonitorAdapter implements YfEncoderKit.RecordMonitor {
        public void onStateChanged(int mode, int cameraId, int oldState, int newState) {
        }

        public void onTimeUpdate(int timeSeconds) {
        }

        public void onError(int mode, int cameraId, int err, String msg) {
        }

        public void onFragment(int mode, int cameraId, String url) {
        }

        public void onInfo(int what, int arg1, int arg2, Object extra) {
        }

        public void onCapturedResult(String path) {
        }

        public void onEncodeOverLoad(YfEncoderKit.YfFilterType... recoveredFilters) {
        }

        public void onServerConnected() {
        }

        public void onBufferHandleCallback(int code, int speed, int size) {
        }
    }
}
