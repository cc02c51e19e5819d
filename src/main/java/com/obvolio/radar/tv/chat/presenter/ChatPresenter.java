/*
 * Drives the conversation list: it loads conversations from the server, marks all messages read,
 * deletes messages by type, and reacts to two bus events. The constructor registers for the
 * room-entry and message-update channels. A room-entry event passes its id to the view, and a
 * message-update event reloads the list. Network results pass through a transformer chain and a
 * ResponseSubscriber whose showError forwards error text to the view. destroy runs the base
 * cleanup and then hands both stored bus observables back to the bus.
 */
package com.obvolio.radar.tv.chat.presenter;

import com.obvolio.radar.tv.bean.ConversationResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.TokenCheckTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.chat.view.MessageView;
import com.obvolio.radar.tv.util.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ChatPresenter extends BasePresenter {

    private MessageView view;
    private ObvoLioApi apiClient;

    /**
     * Both observables are kept in fields so that destroy can pass these same instances back to
     * RxBus.unregister.
     */
    private Observable<Integer> enterRoomEvent;
    private Observable<Object> messageUpdateEvent;

    public ChatPresenter(MessageView view) {
        this.view = view;
        this.apiClient = ObvoLioApi.ServiceHolder.getInstance();
        subscribeEvents();
    }

    /**
     * Called from the constructor, so bus events can reach the view as soon as the presenter
     * exists.
     */
    private void subscribeEvents() {
        enterRoomEvent = RxBus.getInstance().register("event_enter_message_room");
        enterRoomEvent.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The cast expects an Integer. deleteMessage below posts null cast to Integer on
                // this channel, so if that event is delivered, roomId here is null.
                handleEnterRoom((Integer) o);
            }

            public void handleEnterRoom(Integer roomId) {
                view.showUnreadCount(roomId);
            }
        });

        messageUpdateEvent = RxBus.getInstance().register("event_message_update");
        // Any payload on this channel causes a full reload through initSubscriptions.
        messageUpdateEvent.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                //刷新列表
                initSubscriptions();
            }
        });
    }

    /**
     * The server returns conversations keyed in a map. The flatMap drops the keys and wraps the
     * values in a single list, which the view then shows. Errors reach view.showError.
     */
    public void initSubscriptions() {
        addSubscription(apiClient.getConversations("getNewClassesMessage")
                .compose(ResponseCheckTransformer.create())
                .flatMap(new Func1<ConversationResponse, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(final ConversationResponse response) {
                        //把map转成list
                        final List<Message> messages = new ArrayList<Message>();
                        // The list order is whatever order the map's entry set gives, not a sort
                        // done here.
                        for (Map.Entry<String, Message> entry : response.getData().entrySet()) {
                            messages.add(entry.getValue());
                        }
                        return Observable.<List<Message>>just(messages);
                    }
                })
                .compose(SchedulerTransformer.<List<Message>>create())
                .subscribe(new ResponseSubscriber(view) {

                    @Override
                    public void onNext(Object result) {
                        handleMessages((List<Message>) result);
                    }

                    @Override
                    protected void showError(Throwable t, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleMessages(List<Message> messages) {
                        view.showMessages(messages);
                    }
                }));
    }

    /**
     * Sends the setAllMessageRead action with no id. The outcome is decided from the response's
     * state flag in handleReadResult.
     */
    public void markAllRead() {
        apiClient.getStatus("setAllMessageRead")
                .compose(TokenCheckTransformer.create())
                .compose(SchedulerTransformer.<ObvoLioResponse>create())
                .subscribe(new ResponseSubscriber(view) {

                    @Override
                    public void onNext(Object result) {
                        handleReadResult((ObvoLioResponse) result);
                    }

                    @Override
                    protected void showError(Throwable t, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleReadResult(ObvoLioResponse response) {
                        // On success the view is told that loading has finished, and false is
                        // posted on event_message_is_has. MainMessagePresenter listens on that
                        // channel and hides its new-message indicator.
                        if (response.isState()) {
                            view.onLoadFinished();
                            RxBus.getInstance().post("event_message_is_has", false);
                        }else {
                            view.showError("read all message fail");
                        }
                    }
                });
    }

    /**
     * Sends the message's type to the deleteMessageByType action. The type string must parse as an
     * int, or Integer.parseInt throws NumberFormatException before any request is made.
     */
    public void deleteMessage(final Message message, final int pos) {
        apiClient.queryMessages("deleteMessageByType", Integer.parseInt(message.getType()))
                .compose(ResponseCheckTransformer.create())
                .compose(SchedulerTransformer.<ObvoLioResponse>create())
                .subscribe(new ResponseSubscriber(view) {

                    @Override
                    public void onNext(Object result) {
                        handleDeleted((ObvoLioResponse) result);
                    }

                    @Override
                    protected void showError(Throwable t, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleDeleted(ObvoLioResponse response) {
                        // Gives the message and its position back to the view, then posts a null
                        // room id on the room-entry channel, which this presenter's own listener
                        // forwards to showUnreadCount.
                        view.showMessage(message, pos);
                        RxBus.getInstance().post("event_enter_message_room", (Integer)null);
                    }
                });
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then both bus registrations are released using the
        // observables stored in subscribeEvents.
        super.destroy();
        RxBus.getInstance().unregister("event_enter_message_room", enterRoomEvent);
        RxBus.getInstance().unregister("event_message_update", messageUpdateEvent);
    }
}
