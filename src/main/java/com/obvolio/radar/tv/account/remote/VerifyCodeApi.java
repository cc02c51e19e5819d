/*
 * Declares two calls: one requests a verification code for a type, country and number, and the
 * other checks a phone with a code.
 */
package com.obvolio.radar.tv.account.remote;

import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;

import rx.Observable;

public interface VerifyCodeApi {

    Observable<VerifyCodeResponse> sendVerifyCode(String verifyType, String country, String number);

    Observable<ObvoLioResponse> checkVerifyCode(String phone, String code);
}
