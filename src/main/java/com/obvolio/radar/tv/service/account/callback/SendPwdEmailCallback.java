/*
 * Receives the password-email outcome: a ResultCode, or an error message on failure.
 */
package com.obvolio.radar.tv.service.account.callback;

import com.obvolio.radar.tv.service.featured.ResultCode;

public interface SendPwdEmailCallback {
    void onResult(ResultCode resultCode);

    void onError(Exception exception, String errorMsg);
}
