/*
 * Callbacks that a presenter uses to give a screen cash-out info, error text and changes in
 * loading state.
 */
package com.obvolio.radar.tv.account.view;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.presenter.Destroyable;

public interface CashOutView extends Destroyable {

    void showCashOutInfo(CheckCashOutResponse response);

    void showError(String message);

    void setLoading(boolean loading);

    void showLoading();

    void hideLoading();
}
