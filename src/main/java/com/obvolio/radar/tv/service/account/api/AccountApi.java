/*
 * Contract for the four account operations: each one starts with the caller's email and reports
 * its outcome later through the given callback. It extends Releasable, so the holder can stop
 * pending work with release().
 */
package com.obvolio.radar.tv.service.account.api;

import com.obvolio.radar.tv.service.account.callback.CheckEmailCallback;
import com.obvolio.radar.tv.service.account.callback.LoginCallback;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.account.callback.SignUpCallback;
import com.obvolio.radar.tv.service.base.Releasable;

public interface AccountApi extends Releasable {

    boolean login(String email, String password, LoginCallback callback);

    boolean signUp(String email, String password, SignUpCallback listener);

    boolean checkEmail(String email, CheckEmailCallback listener);

    boolean sendPwdEmail(String email, SendPwdEmailCallback listener);
}
