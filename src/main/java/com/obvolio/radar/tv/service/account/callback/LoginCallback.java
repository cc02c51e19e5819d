/*
 * Receives the login outcome: a LoginResponse, or an error message on failure.
 */
package com.obvolio.radar.tv.service.account.callback;

import com.obvolio.radar.tv.service.featured.LoginResponse;

public interface LoginCallback {
    void onResult(LoginResponse loginResponse);

    void onError(Exception exception, String errorMsg);
}
