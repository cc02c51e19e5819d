/*
 * Receives share feedback from SharePresenter: a text message, an error, or an integer result
 * code.
 */
package com.obvolio.radar.tv.presenter.share;

import com.obvolio.radar.tv.presenter.Destroyable;

public interface ShareView extends Destroyable {

    void showMessage(String message);

    void onShareError(Throwable e);

    void onShareResult(int shareTypeEx);
}
