package com.obvolio.radar.tv.account.remote;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;

import rx.Observable;

public interface VerifyCodeApi {

    /**
     * The third parameter is named countryCode here but code in the implementation; callers should
     * follow this name.
     */
    Observable<VerifyCodeResponse> sendVerifyCode(String appId, String phone, String countryCode);

    Observable<ObvoLioResponse> checkVerifyCode(String phone, String code);
}
