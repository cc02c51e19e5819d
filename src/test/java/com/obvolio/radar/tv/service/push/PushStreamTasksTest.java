/*
 * Runs the push-stream start task against a local HTTP server. The server answers by the form's
 * method field and records each method it receives. Before each test, the server is started, the
 * network base URL and stream host are pointed at it, and a token is stored. The test then changes
 * the canned answers and the token between runs, and reads what a recording callback heard.
 */
package com.obvolio.radar.tv.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.NetworkAddresses;
import com.obvolio.radar.tv.service.callback.StartPushStreamCallback;
import com.obvolio.radar.tv.service.push.task.StartPushStreamTask;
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
 * The start task's branches, answered by a server on 127.0.0.1: a refused goLive is a result, a
 * failed one or one without a token an error (GoingLiveTest goes live through the screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushStreamTasksTest {
    private HttpServer server;
    /** Answer body by request method; a method without one gets HTTP 500. */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Holds the method name of every request in arrival order, with "" for a request that has no
     * method field; the final request count is read from its size.
     */
    private final List<String> methods = new ArrayList<>();
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // request body as one token.
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            String method = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("method=")) {
                    // substring(7) drops the seven characters of "method=", so "a=1&method=goLive"
                    // yields "goLive"; if several pairs carry a method, the last one wins.
                    method = URLDecoder.decode(pair.substring(7), "UTF-8");
                }
            }
            methods.add(method);
            String answer = answers.get(method);
            byte[] body = (answer == null ? "error" : answer).getBytes(StandardCharsets.UTF_8);
            // A method with no answer gets status 500 and the body "error", which is how the
            // failed goLive case is produced.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The base URL is static state shared by all code in the JVM, so it is set anew for each
        // test, since each server has its own port.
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
    public void aRefusedStartIsStillAResultWhileAFailedOneIsAnError() {
        RecordingCallback callback = new RecordingCallback();
        answers.put("goLive", "{\"code\":313,\"state\":false,\"message\":\"banned\"}");
        // run() is called on the test thread and the callback is read right after, so the task is
        // expected to report before it returns.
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
        // The two requests came from the first two runs; the run without a token added none.
        assertEquals(2, methods.size());
    }

    /**
     * Keeps the last result and whether onError was called; the error's exception and message are
     * dropped.
     */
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
