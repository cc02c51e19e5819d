/*
 * Requests email verification codes and follows their progress. requestVerifyCode wraps the shared
 * send call with loading feedback, and sendEmailVerifyCode maps the server's ret codes to view
 * messages. A Timer started by restartRefresh polls the verification status every five seconds
 * until destroy() stops it. The time of the last send is kept in a per-user preferences file so a
 * caller can work out a resend wait; PhoneVerifyPresenter reuses the same flow with SMS types and
 * its own time key.
 */
package com.obvolio.radar.tv.presenter.user;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.account.remote.VerifyCodeApi;
import com.obvolio.radar.tv.account.remote.VerifyCodeApiImpl;
import com.obvolio.radar.tv.account.view.VerifyCodeView;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.functions.Action0;

public class EmailVerifyPresenter extends BasePresenter {
    protected VerifyCodeView view;
    /**
     * Protected so the phone subclass can also call checkVerifyCode on the same model.
     */
    protected VerifyCodeApi verifyModel;
    public String verifyTimeKey;

    private Timer refreshTimer;
    private TimerTask refreshTask;

    public EmailVerifyPresenter(VerifyCodeView view) {
        this.view = view;
        verifyModel = new VerifyCodeApiImpl();
        // The preferences file name depends on the user id, so each user keeps its own send
        // time; without the helper a fixed name is used.
        verifyTimeKey = (App.sAppHelper == null ? "default_verify_time" : App.sAppHelper.getUserId() + "_verify_time");
    }

    /**
     * Loading is turned on when the call is subscribed and off when it completes or errors. An
     * unsubscribe through destroy() triggers neither, so the view keeps its last loading state.
     */
    protected Observable<VerifyCodeResponse> requestVerifyCode(String verifyType, String country, String number) {
        return verifyModel.sendVerifyCode(verifyType, country, number)
                .compose(SchedulerTransformer.create())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.setLoading(true);
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.setLoading(false);
                    }
                });
    }

    public void sendEmailVerifyCode() {
        addSubscription(requestVerifyCode("EMAILBIND", "", "")
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleVerifyCodeResponse(VerifyCodeResponse.class.cast(o));
                    }

                    @Override
                    protected void showError(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    // Only ret 1000 hands the response to showVerifyCodeResult. 1002 shows a limit
                    // message and hides loading, 1006 shows loading with no message, and any
                    // unlisted code falls through to a generic failure message.
                    public void handleVerifyCodeResponse(VerifyCodeResponse response) {
                        if (response.getData().getRet() == 1000) {
                            view.showVerifyCodeResult(response);
                        } else if (response.getData().getRet() == 1007) {
                            view.showError("This email is already verified with another account.");
                        } else if (response.getData().getRet() == 1005) {
                            view.showError("Please try again in 120s.");
                        } else if (response.getData().getRet() == 1002) {
                            view.showError("Sorry, you have reached the verification limit. Please try again tomorrow.");
                            view.hideLoading();
                        } else if (response.getData().getRet() == 1006) {
                            view.showLoading();
                        } else {
                            view.showError("Failed to send the link. Please try again.");
                        }
                    }
                }));
    }



    /**
     * The first check runs five seconds after scheduling and then every five seconds, on the
     * Timer's own thread. Each run starts a new request whose subscription joins the base
     * composite.
     */
    private void startRefresh() {
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                checkVerifyStatus();
            }
        };
        refreshTimer.schedule(refreshTask, 5 * 1000, 5 * 1000);
    }

    /**
     * The null checks allow calls before any refresh was started. A cancelled Timer cannot be
     * rescheduled, which is why startRefresh always creates a new one.
     */
    private void stopRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    public void checkVerifyStatus() {
        addSubscription(ObvoLioApi.ServiceHolder.getInstance()
                .getVerifyInfo("getVerifyCodeInfo")
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleVerifyInfo(VerifyInfo.class.cast(o));
                    }

                    // Errors are ignored, so a failed poll shows nothing and the next tick simply
                    // tries again.
                    @Override
                    protected void showError(Throwable e, String errorMsg) {

                    }

                    public void handleVerifyInfo(VerifyInfo verifyInfo) {
                        // The view is told only when the email status equals 1; any other status,
                        // or a missing body, leaves the view unchanged.
                        if (verifyInfo != null
                                && verifyInfo.getData() != null
                                && verifyInfo.getData().getEmailStatus() == 1) {
                            view.showLoading();
                        }
                    }
                }));
    }

    @Override
    public void destroy() {
        // Cancels the subscriptions first, then the timer, so no further polls are scheduled.
        super.destroy();
        stopRefresh();
    }

    public void restartRefresh() {
        // Stopping first keeps at most one timer polling when this is called repeatedly.
        stopRefresh();
        startRefresh();
    }

    public void saveSendTime() {
        SharedPrefsUtil.putLong(App.getAppContext(), verifyTimeKey, "email_verify_code_time", System.currentTimeMillis());
    }

    /**
     * Returns the milliseconds since saveSendTime. With no saved time the default 0 makes the
     * result the current epoch time. Example: saved 1,000,000 and now 1,045,000 give 45,000.
     */
    public long elapsedSinceLastSend() {
        return System.currentTimeMillis() - SharedPrefsUtil.getLong(App.getAppContext(), verifyTimeKey, "email_verify_code_time", 0L);
    }

}
