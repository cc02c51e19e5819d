/*
 * Fetches the user's verification info once per call and hands its data to the VerifyInfoView. The
 * request is registered with the base composite, so destroy() cancels it, and errors are passed to
 * the view's showError.
 */
package com.obvolio.radar.tv.presenter.user;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.account.view.VerifyInfoView;

import rx.functions.Action0;

public class VerifyInfoPresenter extends BasePresenter {
    private VerifyInfoView view;

    public VerifyInfoPresenter(VerifyInfoView view) {
        this.view = view;
    }

    /**
     * showLoading lets a caller refresh quietly. When it is false, neither the start nor the end
     * of the request touches the loading state, while errors are still shown.
     */
    public void requestVerifyInfo(final boolean showLoading) {
        addSubscription(ObvoLioApi.ServiceHolder.getInstance()
                .getVerifyInfo("getVerifyCodeInfo")
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (showLoading) {
                            view.setLoading(true);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (showLoading) {
                            view.setLoading(false);
                        }
                    }
                })
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleVerifyInfo((VerifyInfo.class.cast(o)));
                    }

                    @Override
                    protected void showError(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleVerifyInfo(VerifyInfo usr) {
                        // Passes only the data part to the view, after the response check has run
                        // earlier in the chain.
                        view.showVerifyInfo(usr.getData());
                    }
                }));
    }
}
