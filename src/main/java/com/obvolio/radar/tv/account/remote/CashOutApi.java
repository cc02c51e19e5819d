/*
 * Declares the one call that fetches the cash-out switch state as an Observable.
 */
package com.obvolio.radar.tv.account.remote;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;

import rx.Observable;

public interface CashOutApi {

    Observable<CheckCashOutResponse> getCashOutSwitch();
}
