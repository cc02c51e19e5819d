/*
 * Wraps the ObvoLioApi client to request device activation with the fixed action name "activate",
 * returning its Observable for the caller to subscribe to and schedule.
 */
package com.obvolio.radar.tv.presenter.report.api;

import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

/**
 * api统计上报类
 */
public class ReportApi {

    private ObvoLioApi client = ObvoLioApi.ServiceHolder.getInstance();

    public Observable<ActivateDeviceResponse> activate(){

        return client.activateDevice("activate");
    }

}
