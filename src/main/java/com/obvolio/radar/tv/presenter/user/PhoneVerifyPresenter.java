/*
 * Extends the email verification flow to SMS. It sends codes with the SMSBIND type and the given
 * country and number, checks an entered code, and reports results through the same view typed as
 * LoginVerifyView. Send times are stored under a phone-specific key in the inherited per-user
 * preferences file, so the email and phone resend waits are tracked separately.
 */
package com.obvolio.radar.tv.presenter.user;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.account.view.LoginVerifyView;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import rx.functions.Action0;

public class PhoneVerifyPresenter extends EmailVerifyPresenter {
    /**
     * The same object as the inherited view, kept with the narrower type for the login callbacks.
     */
    private LoginVerifyView phoneView;

    public PhoneVerifyPresenter(LoginVerifyView view) {
        super(view);
        this.phoneView = view;
    }

    public void requestSmsCode(String country, String number) {
        addSubscription(requestVerifyCode("SMSBIND", country, number)
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleSmsResponse(VerifyCodeResponse.class.cast(o));
                    }

                    @Override
                    protected void showError(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    // Unlike the email flow, ret 1002 only hides loading and shows no message, and
                    // 1006 passes the response to showLoginResult; 1000 still goes to
                    // showVerifyCodeResult.
                    public void handleSmsResponse(VerifyCodeResponse response) {
                        if (response.getData().getRet() == 1000) {
                            view.showVerifyCodeResult(response);
                        } else if (response.getData().getRet() == 1007) {
                            view.showError("This mobile number is already verified with another account.");
                        } else if (response.getData().getRet() == 1005) {
                            view.showError("Please try again in 60s.");
                        } else if (response.getData().getRet() == 1002) {
                            view.hideLoading();
                        } else if (response.getData().getRet() == 1006) {
                            phoneView.showLoginResult(response);
                        } else {
                            view.showError("Failed to send the code. Please try again.");
                        }
                    }
                }));
    }

    /**
     * The code check reuses the shared loading toggle but sends every outcome to the login
     * callbacks. A successful response goes to showLoginResult, an unsuccessful one is shown as
     * Invalid code, and any error is shown as Request error without its message.
     */
    public void verifySmsCode(String code) {
        // This subscription is added to the base composite, so destroy() cancels it.
        addSubscription(verifyModel.checkVerifyCode("SMSBIND", code).compose(SchedulerTransformer.create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                })
                .subscribe(new ResponseSubscriber(phoneView) {
                    @Override
                    public void onNext(Object o) {
                        handleVerifyResult(ObvoLioResponse.class.cast(o));
                    }

                    @Override
                    protected void showError(Throwable e, String errorMsg) {
                        phoneView.showLoginError("Request error");
                    }

                    public void handleVerifyResult(ObvoLioResponse response) {
                        if (response.isSuccessful()) {
                            phoneView.showLoginResult(response);
                        } else {
                            phoneView.showLoginError("Invalid code");
                        }
                    }
                }));
    }

    @Override
    public void saveSendTime() {
        // Uses the same preferences file as the email flow but a separate key, so sending an SMS
        // does not reset the email wait.
        SharedPrefsUtil.putLong(App.getAppContext(), verifyTimeKey, "phone_verify_code_time", System.currentTimeMillis());
    }

    @Override
    public long elapsedSinceLastSend() {
        // Counts from the phone key only; with no saved time the default 0 yields the current
        // epoch milliseconds.
        return System.currentTimeMillis() - SharedPrefsUtil.getLong(App.getAppContext(), verifyTimeKey, "phone_verify_code_time", 0L);
    }
}
