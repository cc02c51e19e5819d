/*
 * Reports device activation once. ReportApi's activate call runs on the io scheduler, and its
 * results come back on the Android main thread, where they are only logged and never passed to a
 * view.
 */
package com.obvolio.radar.tv.presenter.report;

import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.presenter.report.api.ReportApi;
import com.obvolio.radar.tv.util.LogUtil;

import rx.Subscriber;

/**
 * 上报设备激活
 */
public class ReportPresenter extends BasePresenter {

    /**
     * Each presenter creates its own ReportApi, which gets its client from
     * ObvoLioApi.ServiceHolder.getInstance().
     */
    private ReportApi api = new ReportApi();

    /**
     * Fires the activation report once; work runs on the io scheduler and results arrive
     * on the main thread.
     */
    public void initSubscriptions() {
        api.activate()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.logDebug("debug_log", "ReportPresent--> onCompleted() ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged without the throwable's details, and nothing is
                        // retried.
                        LogUtil.logDebug("debug_log", "ReportPresent--> onError() ");
                    }

                    @Override
                    public void onNext(Object o) {
                        logResponse((ActivateDeviceResponse) o);
                    }

                    public void logResponse(ActivateDeviceResponse activateDeviceResponse) {
                        // Message and code are concatenated with no separator between the message
                        // value and the code label.
                        LogUtil.logDebug("debug_log", "ReportPresent--> onNext()  activateDeviceResponse.getMessage()= "+activateDeviceResponse.getMessage()+"activateDeviceResponse.getCode() = "+activateDeviceResponse.getCode());
                    }
                });

    }

}
