/*
 * Implements the cash-out switch lookup by passing a fixed action name to the shared API client,
 * which the constructor obtains once.
 */
package com.obvolio.radar.tv.account.remote;

import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class CashOutApiImpl implements CashOutApi {

    private ObvoLioApi apiClient;

    public CashOutApiImpl() {
        apiClient = ObvoLioApi.ServiceHolder.getInstance();
    }

    @Override
    public Observable<CheckCashOutResponse> getCashOutSwitch() {
        return apiClient.checkCashOut("cashOutSwitch");
    }
}
