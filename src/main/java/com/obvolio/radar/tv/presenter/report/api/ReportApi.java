package com.obvolio.radar.tv.presenter.report.api;

import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.c_2;

/**
 * api统计上报类
 */
public class ReportApi {

    private ObvoLioApi client = ObvoLioApi.ServiceHolder.getInstance();

    /**
     * Sends the fixed action string "activate" to the device activation endpoint and returns the
     * stream unsubscribed.
     */
    public c_2<ActivateDeviceResponse> activate(){

        return client.activateDevice("activate");
    }

}
