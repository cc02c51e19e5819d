/*
 * Forwards verification-code requests and checks to the shared API client, which the constructor
 * obtains once, putting a fixed action name before the caller's arguments.
 */
package com.obvolio.radar.tv.account.remote;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;

import rx.Observable;

public class VerifyCodeApiImpl implements VerifyCodeApi {

    private ObvoLioApi apiClient;

    public VerifyCodeApiImpl() {
        apiClient = ObvoLioApi.ServiceHolder.getInstance();
    }

    @Override
    public Observable<VerifyCodeResponse> sendVerifyCode(String verifyType, String country, String number) {
        // The arguments are passed on unchanged and in the same order after the action name.
        return apiClient.requestVerifyCode("sendVerifyCode", verifyType, country, number);
    }

    @Override
    public Observable<ObvoLioResponse> checkVerifyCode(String phone, String code) {
        return apiClient.verifyCode("verifyCode", phone, code);
    }
}
