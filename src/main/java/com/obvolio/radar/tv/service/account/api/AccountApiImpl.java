/*
 * Starts each account operation on its own named worker thread and keeps only the latest task of
 * each kind. Starting an operation again first calls setRunning(false) on the earlier task of that
 * kind and drops the reference. The tasks check isRunning() before and after their network call,
 * so a superseded task that sees its flag off reports nothing. release() applies the same step to
 * all four kinds. The one Context given to the constructor is handed to every task.
 */
package com.obvolio.radar.tv.service.account.api;

import android.content.Context;

import com.obvolio.radar.tv.service.account.callback.CheckEmailCallback;
import com.obvolio.radar.tv.service.account.callback.LoginCallback;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.account.callback.SignUpCallback;
import com.obvolio.radar.tv.service.account.task.CheckEmailTask;
import com.obvolio.radar.tv.service.account.task.LoginTask;
import com.obvolio.radar.tv.service.account.task.SendPwdEmailTask;
import com.obvolio.radar.tv.service.account.task.SignUpTask;

import java.util.concurrent.ExecutorService;

public class AccountApiImpl implements AccountApi {

    private ExecutorService executor = null;

    private AccountApiImpl self = this;
    private Context context;
    /**
     * Holds the latest task of each kind; it is null when none has been started or after
     * release().
     */
    private LoginTask loginTask;
    private SignUpTask signUpTask;
    private CheckEmailTask checkEmailTask;
    private SendPwdEmailTask sendPwdEmailTask;

    public AccountApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean login(String email, String password, LoginCallback callback) {
        // Flags any earlier login as not running. If that login checks isRunning() after its
        // request, it delivers no callback, so only the newest login reports back.
        if (loginTask != null) {
            loginTask.setRunning(false);
            loginTask = null;
        }
        loginTask = new LoginTask(callback, context, email, password);
        loginTask.start();
        // Always true for every operation here. Empty input and network failures are reported only
        // through the callback.
        return true;
    }

    @Override
    public boolean signUp(String email, String password, SignUpCallback callback) {
        if (signUpTask != null) {
            signUpTask.setRunning(false);
            signUpTask = null;
        }
        signUpTask = new SignUpTask(callback, context, email, password);
        signUpTask.start();
        return true;
    }

    @Override
    public boolean checkEmail(String email, CheckEmailCallback callback) {
        if (checkEmailTask != null) {
            checkEmailTask.setRunning(false);
            checkEmailTask = null;
        }
        checkEmailTask = new CheckEmailTask(callback, context, email);
        checkEmailTask.start();
        return true;
    }

    @Override
    public boolean sendPwdEmail(String email, SendPwdEmailCallback callback) {
        if (sendPwdEmailTask != null) {
            sendPwdEmailTask.setRunning(false);
            sendPwdEmailTask = null;
        }
        sendPwdEmailTask = new SendPwdEmailTask(callback, context, email);
        sendPwdEmailTask.start();
        return true;
    }

    /**
     * Flags each live task with setRunning(false) and drops its reference, so the next call to any
     * operation starts a fresh task.
     */
    @Override
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;

        if (loginTask != null) {
            loginTask.setRunning(false);
            loginTask = null;
        }

        if (checkEmailTask != null) {
            checkEmailTask.setRunning(false);
            checkEmailTask = null;
        }

        if (signUpTask != null) {
            signUpTask.setRunning(false);
            signUpTask = null;
        }

        if (sendPwdEmailTask != null) {
            sendPwdEmailTask.setRunning(false);
            sendPwdEmailTask = null;
        }
        self = null;
    }
}
