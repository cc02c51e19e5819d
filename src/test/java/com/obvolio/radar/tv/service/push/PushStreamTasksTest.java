package com.obvolio.radar.tv.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.NetworkAddresses;
import com.obvolio.radar.tv.service.callback.StartPushStreamCallback;
import com.obvolio.radar.tv.service.client.PushStreamClient;
import com.obvolio.radar.tv.service.model.LiveStats;
import com.obvolio.radar.tv.service.push.task.StartPushStreamTask;
import com.obvolio.radar.tv.service.result.PushStreamEndResult;
import com.obvolio.radar.tv.service.result.PushStreamStartResult;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Going live and ending it: the goLive and endLive requests of the push tasks, answered by a
 * server on 127.0.0.1, and what their answers become for the push screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushStreamTasksTest {
    private HttpServer server;
    /** Answer body by request method; a method without one gets HTTP 500. */
    private final Map<String, String> answers = new HashMap<>();
    private final List<String> methods = new ArrayList<>();
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            String method = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("method=")) {
                    method = URLDecoder.decode(pair.substring(7), "UTF-8");
                }
            }
            methods.add(method);
            String answer = answers.get(method);
            byte[] body = (answer == null ? "error" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        NetWorkManager.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // goLive sends the address it resolves for the stream host; no outside name is looked up.
        NetworkAddresses.STREAM_HOST = "127.0.0.1";
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.putString(app, "token", "token-1");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void goingLiveAndEndingItReachThePushScreenAsMessages() {
        answers.put("goLive", "{\"code\":200,\"state\":true,\"message\":\"\",\"data\":"
                + "{\"pushUrl\":\"rtmp://127.0.0.1/live/7\",\"pullUrl\":\"rtmp://127.0.0.1/play/7\",\"rid\":\"7\"}}");
        answers.put("endLive", "{\"code\":200,\"state\":true,\"message\":\"\",\"data\":"
                + "{\"views\":\"12\",\"coins\":\"30\",\"like\":\"5\",\"stream_time\":\"600\"}}");
        List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        PushStreamClient client = new PushStreamClient(app, handler);

        assertTrue(client.startStream("hello", "US", "CA", "Los Angeles"));
        Message started = awaitMessage(received);
        assertEquals(6, started.what);
        PushStreamStartResult start = (PushStreamStartResult) started.obj;
        assertEquals("rtmp://127.0.0.1/live/7", start.getStreamInfo().getPushUrl());
        assertEquals("7", start.getStreamInfo().getRid());

        received.clear();
        assertTrue(client.closeStream());
        Message ended = awaitMessage(received);
        assertEquals(5, ended.what);
        LiveStats stats = ((PushStreamEndResult) ended.obj).getStreamInfo();
        assertEquals("12", stats.getViews());
        assertEquals("30", stats.getCoins());
        assertEquals("600", stats.getStreamTime());
        assertEquals("[goLive, endLive]", methods.toString());
    }

    @Test
    public void aRefusedStartIsStillAResultWhileAFailedOneIsAnError() {
        RecordingCallback callback = new RecordingCallback();
        answers.put("goLive", "{\"code\":313,\"state\":false,\"message\":\"banned\"}");
        new StartPushStreamTask(callback, app, "hello", "US", "CA", "Los Angeles").run();
        assertEquals(313, callback.result.getCode());
        assertFalse(callback.result.getState());
        assertNull(callback.result.getStreamInfo());
        assertFalse(callback.failed);

        callback = new RecordingCallback();
        answers.remove("goLive");
        new StartPushStreamTask(callback, app, "hello", "US", "CA", "Los Angeles").run();
        assertNull(callback.result);
        assertTrue(callback.failed);

        // Without a token no request goes out, and the screen still hears back.
        callback = new RecordingCallback();
        SharedPrefsUtil.putString(app, "token", "");
        new StartPushStreamTask(callback, app, "hello", "US", "CA", "Los Angeles").run();
        assertTrue(callback.failed);
        assertEquals(2, methods.size());
    }

    private static Message awaitMessage(List<Message> received) {
        long end = System.currentTimeMillis() + 10000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse("no answer reached the handler", received.isEmpty());
        return received.get(0);
    }

    private static class RecordingCallback implements StartPushStreamCallback {
        PushStreamStartResult result;
        boolean failed;

        @Override
        public void onSuccess(PushStreamStartResult result) {
            this.result = result;
        }

        @Override
        public void onError(Exception exception, String msg) {
            failed = true;
        }
    }
}
