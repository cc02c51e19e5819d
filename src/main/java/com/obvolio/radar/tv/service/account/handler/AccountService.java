/*
 * Bridges account calls to a Handler. Each public method forwards to the shared AccountApi with a
 * fixed callback, and each callback posts one Message through getHandler(). Success posts a
 * positive what code with the result object as obj. Errors post the matching negative code with
 * only the error string. The codes are: check email 1, sign up 2, login 3, send password email 4.
 * Messages are handled on the Handler's Looper thread, not on the worker thread that produced
 * them.
 */
package com.obvolio.radar.tv.service.account.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.account.api.AccountApi;
import com.obvolio.radar.tv.service.account.api.AccountApiProvider;
import com.obvolio.radar.tv.service.account.callback.CheckEmailCallback;
import com.obvolio.radar.tv.service.account.callback.LoginCallback;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.account.callback.SignUpCallback;
import com.obvolio.radar.tv.service.account.model.CheckEmailResult;
import com.obvolio.radar.tv.service.base.BaseService;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.featured.ResultCode;

public class AccountService extends BaseService {

    private AccountApi accountApi;

    public AccountService(Context context, Handler handler) {
        super(context, handler);
        // This is null when the context is null, and then every operation returns false without
        // starting work.
        accountApi = (AccountApi) AccountApiProvider.getInstance(context);
    }

    public boolean login(String email, String password) {
        if (accountApi != null) {
            // The return value only tells whether the request was handed off. The outcome arrives
            // later as a Message with what 3 or -3.
            return accountApi.login(email, password, loginCallback);
        } else {
            return false;
        }
    }

    public boolean signUp(String email, String password) {
        if (accountApi != null) {
            return accountApi.signUp(email, password, signUpCallback);
        } else {
            return false;
        }
    }

    public boolean checkEmail(String email) {
        if (accountApi != null) {
            return accountApi.checkEmail(email, checkEmailCallback);
        } else {
            return false;
        }
    }

    public boolean sendPwdEmail(String email) {
        if (accountApi != null) {
            return accountApi.sendPwdEmail(email, sendPwdCallback);
        } else {
            return false;
        }
    }

    /**
     * Clears the running flags of all pending tasks on the shared AccountApi. Because the provider
     * hands that same instance to every holder, this affects them all.
     */
    public void release() {
        if (accountApi != null) {
            accountApi.release();
        }
    }

    /**
     * Success posts what 3 with the LoginResponse as obj. onError posts -3 with only the message
     * string, so the exception never reaches the handler.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onResult(LoginResponse loginResponse) {
            Message msg = getHandler().obtainMessage(3, loginResponse);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception exception, String errorMsg) {
            Message msg = getHandler().obtainMessage(-3, errorMsg);
            getHandler().sendMessage(msg);
        }
    };

    /**
     * Sign-up mirrors login with what 2 and -2, and it also carries a LoginResponse on success.
     */
    private SignUpCallback signUpCallback = new SignUpCallback() {
        @Override
        public void onResult(LoginResponse loginResponse) {
            Message msg = getHandler().obtainMessage(2, loginResponse);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception exception, String errorMsg) {
            Message msg = getHandler().obtainMessage(-2, errorMsg);
            getHandler().sendMessage(msg);
        }
    };

    /**
     * Check-email posts 1 with a CheckEmailResult, which is null when the body could not be
     * parsed, or -1 with the message.
     */
    private CheckEmailCallback checkEmailCallback = new CheckEmailCallback() {
        @Override
        public void onResult(CheckEmailResult result) {
            Message msg = getHandler().obtainMessage(1, result);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception exception, String errorMsg) {
            Message msg = getHandler().obtainMessage(-1, errorMsg);
            getHandler().sendMessage(msg);
        }
    };

    /**
     * The password email posts 4 with the ResultCode or -4 with the message.
     */
    private SendPwdEmailCallback sendPwdCallback = new SendPwdEmailCallback() {
        @Override
        public void onResult(ResultCode result) {
            Message msg = getHandler().obtainMessage(4, result);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception exception, String errorMsg) {
            Message msg = getHandler().obtainMessage(-4, errorMsg);
            getHandler().sendMessage(msg);
        }
    };
}
