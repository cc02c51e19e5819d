package com.obvolio.radar.tv.net.api;

import android.app.Application;
import android.content.Context;

import com.obvolio.radar.tv.net.session.LoginResponse;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.service.parser4.ResponseParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account requests of NetWorkManager against the API server stand-in: sign-up, login, the
 * user's profile, and a login with a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkManagerServerTest {
    private ApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer();
        NetWorkManager.baseUrl = server.start();
        NetWorkManager.uploadUrl = server.getUploadUrl();
        NetWorkManager.logUrl = server.getLogUrl();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerThenLoginThenGetUserInfo() throws Exception {
        JSONObject registered = new JSONObject(NetWorkManager.platformRegisterSync(context, "ann@example.com", "secret123", "").body().string());
        assertEquals(200, registered.getInt("code"));

        LoginResponse login = new LoginResponse(context);
        login.handleResponse(NetWorkManager.platformLoginSync(context, "ann@example.com", "secret123").body().string());
        assertTrue(login.isState());

        ResultData userInfo = ResponseParser.parse(NetWorkManager.queryUserInfoSync(context, "").body().string());
        assertEquals(200, userInfo.getCode());
        assertEquals(registered.getJSONObject("data").getString("uid"), userInfo.getData().getUserId());
    }

    @Test
    public void loginWithWrongPasswordIsRefusedAndLeavesNoSession() throws Exception {
        NetWorkManager.platformRegisterSync(context, "bob@example.com", "secret123", "").close();

        LoginResponse login = new LoginResponse(context);
        login.handleResponse(NetWorkManager.platformLoginSync(context, "bob@example.com", "secret124").body().string());

        assertEquals(400, login.getCode());
        assertFalse(login.isState());
        // With no token saved, the profile request is not even sent.
        assertNull(NetWorkManager.queryUserInfoSync(context, ""));
    }
}
