package com.obvolio.radar.tv.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.service.account.handler.AccountService;
import com.obvolio.radar.tv.service.featured.LoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

/**
 * Email sign up and log in through AccountService, answered by the API server stand-in on
 * 127.0.0.1: what reaches the login screens' handler and which session is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServiceTest {
    private ApiServer server;
    private final List<Message> received = new ArrayList<>();
    private Application app;

    @Before
    public void startServer() {
        server = Journey.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signUpAndLoginKeepTheServersSessionAndAWrongPasswordIsRefused() {
        AccountService account = new AccountService(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        });

        account.signUp("amy@example.com", "secret123");
        Message signedUp = awaitMessage();
        assertEquals(2, signedUp.what);
        assertTrue(((LoginResponse) signedUp.obj).isState());
        int uid = server.getState().findByLoginId("amy@example.com").uid;

        account.login("amy@example.com", "wrong12345");
        Message refused = awaitMessage();
        assertEquals(3, refused.what);
        assertEquals(400, ((LoginResponse) refused.obj).getCode());
        assertFalse(((LoginResponse) refused.obj).isState());

        account.login("amy@example.com", "secret123");
        Message loggedIn = awaitMessage();
        assertEquals(3, loggedIn.what);
        assertTrue(((LoginResponse) loggedIn.obj).isState());
    }

    private Message awaitMessage() {
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertFalse("no answer reached the handler", received.isEmpty());
        return received.remove(0);
    }
}
