/*
 * Tracks whether new messages exist and keeps the main screen's indicator in step. It also checks
 * once, after a delay, whether a share image must be generated. The boolean channel
 * event_message_is_has is both posted to and listened to here, and ChatPresenter posts false to it
 * after marking all messages read. initSubscriptions makes the first check, posts the result, and
 * starts a Timer that repeats the check at the interval the server returned. destroy runs the base
 * cleanup, stops the timer and unregisters the bus listener.
 */
package com.obvolio.radar.tv.message.presenter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.NewMessageResponse;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.message.view.MainMessageView;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.RxBus;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class MainMessagePresenter extends BasePresenter {

    private MainMessageView view;
    private final ObvoLioApi apiClient;

    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Stored so that destroy can hand this same observable back to the bus.
     */
    private Observable<Boolean> newMessageEvent;

    public MainMessagePresenter(MainMessageView view) {
        this.view = view;
        apiClient = ObvoLioApi.ServiceHolder.getInstance();
        subscribeNewMessageEvent();
    }

    private void subscribeNewMessageEvent() {
        newMessageEvent = RxBus.getInstance().register("event_message_is_has");
        newMessageEvent.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                handleHasNewMessage((Boolean) o);
            }

            // The payload must be a non-null Boolean, or unboxing in the if throws a
            // NullPointerException.
            public void handleHasNewMessage(Boolean isHas) {
                if (isHas) {
                    view.showNewMessageIndicator();
                } else {
                    view.hideNewMessageIndicator();
                }
            }
        });
    }

    /**
     * First check. Its showError is empty, so a failure is ignored and polling is never started.
     */
    public void initSubscriptions() {
        addSubscription(apiClient.getNewMessages("isNewMessage")
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleNewMessage((NewMessageResponse) o);
                    }

                    @Override
                    protected void showError(Throwable t, String error) {

                    }

                    public void handleNewMessage(NewMessageResponse response) {
                        // The flag goes through the bus, so the indicator changes through
                        // handleHasNewMessage above rather than by a direct view call.
                        RxBus.getInstance().post("event_message_is_has", response.getData().is_new());
                        LogUtil.logDebug("MainPresent", "start looper time = " + response.getData().getTiming());
                        // startPolling treats the timing value as seconds: a timing of 30 gives
                        // the first poll after 30 s and one every 30 s after that.
                        startPolling(response.getData().getTiming());
                    }
                }));
    }

    /**
     * Runs on the Timer's thread. With no stored token the request is skipped, while the timer
     * keeps firing.
     */
    private void pollNewMessage() {
        if (TextUtils.isEmpty(SharedPrefsUtil.getString(App.getAppContext(), "token"))) {
            return;
        }
        // Errors are ignored, and the flag is posted only when isSuccessful is true, so a failed
        // poll leaves the indicator as it was.
        addSubscription(apiClient.getNewMessages("isNewMessage")
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleNewMessage((NewMessageResponse) o);
                    }

                    public void handleNewMessage(NewMessageResponse response) {
                        if(response.isSuccessful()) {
                            RxBus.getInstance().post("event_message_is_has", response.getData().is_new());
                        }
                    }
                }));
    }

    /**
     * Seconds are converted to milliseconds for both the delay and the period, so timing 60 means
     * a first run at 60000 ms and then every 60000 ms. A timing of 0 or below makes Timer.schedule
     * throw IllegalArgumentException.
     */
    private void startPolling(long timing) {
        pollTimer = new Timer();
        pollTask = new TimerTask() {

            @Override
            public void run() {
                pollNewMessage();
                LogUtil.logDebug("MainPresent", "looper isHasNewMessage");
            }
        };
        pollTimer.schedule(pollTask, timing * 1000, 1000 * timing);
    }

    /**
     * Cancelling the Timer drops its scheduled runs, and the task is also cancelled directly. The
     * null checks cover destroy being called before polling ever started.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
    }

    /**
     * Waits 3 seconds and then, only if App.sAppHelper is set, asks whether a share image exists
     * for the user's id. A false state leads to shareImage, and errors are ignored.
     */
    public void checkShareImage(final FragmentActivity activity) {
        addSubscription(Observable.timer(3, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long aLong) {
                        handleTick(aLong);
                    }

                    public void handleTick(Long tick) {
                        if (App.sAppHelper != null) {
                            LogUtil.logDebug("MainPresent", "开始检查分享图片");
                            Subscription subscription = ObvoLioApi.ServiceHolder.getInstance().checkShareImageExist("checkShare", "fb", App.sAppHelper.getUserId())
                                    .compose(SchedulerTransformer.create())
                                    .subscribe(new Subscriber() {

                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable t) {

                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            handleShareImageExist((ShareImageExistResponse) o);
                                        }

                                        public void handleShareImageExist(ShareImageExistResponse response) {
                                            if (!response.isState()) {
                                                shareImage(activity);
                                            }
                                        }
                                    });
                            // The inner request is registered with addSubscription, as the outer
                            // timer is.
                            addSubscription(subscription);
                        }
                    }
                }));
    }

    private void shareImage(final FragmentActivity activity) {
        // isFinishing is checked before generating and again in the callback, since the activity
        // can finish while the image is being built. Once the image is ready, its file path goes
        // to RadarService with the share-portrait action.
        if (!activity.isFinishing()) {
            GenerateShareImageUtil.generateShareImage(activity, GenerateShareImageUtil.ShareType.TYPE_FB, App.sAppHelper, new GenerateShareImageUtil.ShareCallback() {
                @Override
                public void onShareImageReady(ShareImage shareImage) {
                    if (!activity.isFinishing()) {
                        Intent intent = new Intent();
                        intent.setClass(activity, RadarService.class);
                        intent.setAction("com.obvolio.radar.tv.action_share_portrait");
                        intent.putExtra("filePath", shareImage.getImagePath());
                        activity.startService(intent);
                    }
                }

                @Override
                public void onShareFailed(Exception e) {

                }
            });
        }
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the poll timer is stopped and the bus listener is
        // released.
        super.destroy();
        stopPolling();
        RxBus.getInstance().unregister("event_message_is_has", newMessageEvent);
    }
}
