/*
 * Coordinates the cash-out check and the new-message indicator for a CashOutView. On construction
 * it subscribes to two RxBus tags. An enter-room event triggers checkNewMessage, whose result is
 * posted back on the message tag, and that post in turn shows or hides the view's indicator. These
 * bus subscriptions sit outside the base composite, so destroy() unregisters them by tag after
 * cancelling the network calls.
 */
package com.obvolio.radar.tv.presenter.user;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.bean.NewMessageResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.TokenCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.account.remote.CashOutApi;
import com.obvolio.radar.tv.account.remote.CashOutApiImpl;
import com.obvolio.radar.tv.account.view.CashOutView;
import com.obvolio.radar.tv.util.RxBus;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class MessagePresenter extends BasePresenter {
    private CashOutView view;
    private CashOutApi cashOutModel;
    private ObvoLioApi apiService;
    /**
     * The bus observables are kept so destroy() can pass the same instances back to unregister.
     */
    private Observable<Boolean> messageFlag;
    private Observable<Integer> enterRoomEvent;

    public MessagePresenter(CashOutView view) {
        this.view = view;
        cashOutModel = new CashOutApiImpl();
        apiService = ObvoLioApi.ServiceHolder.getInstance();
        registerEvents();
    }

    private void registerEvents() {
        messageFlag = RxBus.getInstance().register("event_message_is_has");
        messageFlag.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The cast unboxes the posted value, so a null posted on this tag would throw;
                // checkNewMessage always posts a non-null Boolean.
                handleHasNewMessage((boolean) o);
            }

            public void handleHasNewMessage(boolean hasNewMessage) {
                if (hasNewMessage) {
                    view.showLoading();
                } else {
                    view.hideLoading();
                }
            }
        });

        enterRoomEvent = RxBus.getInstance().register("event_enter_message_room");
        enterRoomEvent.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onEnterRoom(Integer.class.cast(o));
            }

            // The integer payload is not used; any enter-room event triggers a fresh check.
            public void onEnterRoom(Integer event) {
                checkNewMessage();
            }
        });
    }

    /**
     * Uses the token check rather than the response check, and turns loading on and off around the
     * call.
     */
    public void checkCashOut() {
        addSubscription(cashOutModel.getCashOutSwitch()
                .compose(TokenCheckTransformer.create())
                .compose(SchedulerTransformer.create())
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
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleCashOutResponse(CheckCashOutResponse.class.cast(o));
                    }

                    @Override
                    protected void showError(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    // Empty override, so completion runs none of ResponseSubscriber's own
                    // completion handling.
                    @Override
                    public void onCompleted() {

                    }

                    public void handleCashOutResponse(CheckCashOutResponse response) {
                        // Cash-out info is shown only when the response is successful and carries
                        // a non-empty URL; otherwise the string resource message is shown as an
                        // error.
                        if (response.isSuccessful() && response.getData() != null && !TextUtils.isEmpty(response.getData().getUrl())) {
                            view.showCashOutInfo(response);
                        } else {
                            view.showError(App.getAppContext().getString(R.string.star_money_tip));
                        }
                    }
                }));
    }

    public void checkNewMessage() {
        addSubscription(apiService.getNewMessages("isNewMessage")
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.create())
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        postNewMessageFlag(NewMessageResponse.class.cast(o));
                    }

                    // Failures are ignored, so the indicator keeps its previous state.
                    @Override
                    protected void showError(Throwable e, String errorMsg) {

                    }

                    public void postNewMessageFlag(NewMessageResponse response) {
                        // Posting rather than updating the view directly lets every subscriber to
                        // the tag react. This presenter's own listener then shows or hides the
                        // indicator.
                        RxBus.getInstance().post("event_message_is_has", Boolean.valueOf(response.getData().is_new()));
                    }
                }));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregistering stops the bus from delivering events to a view that is being torn down.
        RxBus.getInstance().unregister("event_message_is_has", messageFlag);
        RxBus.getInstance().unregister("event_enter_message_room", enterRoomEvent);
    }
}
