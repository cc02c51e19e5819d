/*
 * Callbacks for a verification-code response, error text and loading state, given both as a flag
 * and as show/hide calls.
 */
package com.obvolio.radar.tv.account.view;

import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.presenter.Destroyable;

public interface VerifyCodeView extends Destroyable {

    void showVerifyCodeResult(VerifyCodeResponse response);

    void showError(String message);

    void setLoading(boolean loading);

    void showLoading();

    void hideLoading();
}
