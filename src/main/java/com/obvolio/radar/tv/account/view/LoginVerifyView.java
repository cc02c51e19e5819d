/*
 * Adds callbacks for a login result and a login error to the verification-code callbacks.
 */
package com.obvolio.radar.tv.account.view;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

public interface LoginVerifyView extends VerifyCodeView {

    void showLoginResult(ObvoLioResponse response);

    void showLoginError(String message);
}
