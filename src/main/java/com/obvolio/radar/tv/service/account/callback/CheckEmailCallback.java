/*
 * Receives the check-email outcome: a parsed result on success, otherwise an error message.
 */
package com.obvolio.radar.tv.service.account.callback;

import com.obvolio.radar.tv.service.account.model.CheckEmailResult;

public interface CheckEmailCallback {
    void onResult(CheckEmailResult result);

    void onError(Exception exception, String errorMsg);
}
