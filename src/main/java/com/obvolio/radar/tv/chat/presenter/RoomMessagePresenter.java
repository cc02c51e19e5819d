/*
 * Loads one message room's history page by page. It drops deleted messages, turns each message's
 * link into a colored clickable span, and hands the result to the view. loadPage is the shared
 * pipeline. It records currentPage and totalPage from each response, and loadNextPage continues
 * from the page number recorded last. Each page is reversed before display, and the view is told
 * whether more pages remain. Deleting a message sends its id to the server and reports the message
 * and position back to the view.
 */
package com.obvolio.radar.tv.chat.presenter;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.bean.RoomMessageResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.chat.view.MessageHistoryView;
import com.obvolio.radar.tv.span.MyURLSpan;
import com.obvolio.radar.tv.util.RxBus;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RoomMessagePresenter extends BasePresenter {

    /**
     * Both link colors are read from resources once, when the class loads, so App's context must
     * already exist by then.
     */
    public static int linkColor = App.getAppContext().getResources().getColor(R.color.link_text_color);
    public static int linkPressColor = App.getAppContext().getResources().getColor(R.color.link_text_press_color);

    private MessageHistoryView view;
    private int roomId;
    /**
     * Both are set inside loadPage from each response. currentPage is 0 until the first page
     * arrives.
     */
    private int currentPage;
    private int totalPage;
    private ObvoLioApi apiClient;

    public RoomMessagePresenter(MessageHistoryView view, int roomId) {
        this.view = view;
        this.roomId = roomId;
        this.apiClient = ObvoLioApi.ServiceHolder.getInstance();
    }

    /**
     * Loads page 1. After display it posts this room id on the room-entry channel, and
     * ChatPresenter forwards that id to its view's showUnreadCount.
     */
    public void initSubscriptions() {
        addSubscription(loadPage(1)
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
                        // Reverses in place the fresh list built by toList: a page that arrives as
                        // m3, m2, m1 is shown as m1, m2, m3.
                        Collections.reverse(messages);
                        view.showMessages(messages);
                        // True while more pages exist: after page 2 of 5 this is setLoading(true),
                        // and after page 5 of 5 it is setLoading(false).
                        view.setLoading(currentPage < totalPage);
                        RxBus.getInstance().post("event_enter_message_room", roomId);
                    }
                }));
    }

    //加载下一页
    public void loadNextPage() {
        // Requests the page after the last one a response reported. If no page has loaded yet,
        // currentPage is 0, so this asks for page 1.
        addSubscription(loadPage(currentPage + 1)
                .subscribe(new ResponseSubscriber(view) {

                    @Override
                    public void onNext(Object result) {
                        handleHistory((List<Message>) result);
                    }

                    @Override
                    protected void showError(Throwable t, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    // Uses the same reversal and more-pages check as the first load, but delivers
                    // the result through showHistory and posts no room-entry event.
                    public void handleHistory(List<Message> messages) {
                        Collections.reverse(messages);
                        view.showHistory(messages);
                        view.setLoading(currentPage < totalPage);
                    }
                }));
    }

    /**
     * One response fans out into its messages. Deleted ones are filtered out, each remaining
     * message is formatted, and all are gathered back into a single list by toList.
     */
    private Observable<List<Message>> loadPage(int page) {
        return apiClient.queryRoomMessages("getClassesMessage", roomId, page)
                .compose(ResponseCheckTransformer.create())
                .flatMap(new Func1<RoomMessageResponse, Observable<Message>>() {
                    @Override
                    public Observable<Message> call(RoomMessageResponse response) {
                        // The page counters are updated inside flatMap, before toList emits, so
                        // the subscriber's setLoading check sees this response's values.
                        currentPage = response.getData().getPage();
                        totalPage = response.getData().getTotalPage();
                        return Observable.from(response.getData()
                                .getList());
                    }
                })
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        // Keeps only messages whose is_del equals the string "0". A null or any
                        // other value drops the message, and putting the constant first avoids
                        // calling equals on null.
                        return "0".equals(message.getIs_del());
                    }
                })
                .doOnNext(new Action1<Message>() {
                    // Changes each message in place by attaching its spannable content before the
                    // list is built.
                    @Override
                    public void call(Message message) {
                        formatLinks(message);
                    }

                    public void formatLinks(Message message) {
                        formatMessageLinks(message);
                    }
                })
                .toList()
                .compose(SchedulerTransformer.<List<Message>>create());
    }

    /**
     * Builds an HTML anchor so that Html.fromHtml produces a URLSpan for it. The url and text are
     * inserted exactly as given.
     */
    private static String buildLink(String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    /**
     * When url_text is present, the content, a space and the anchor are parsed as HTML. Every
     * URLSpan found, including any links already in the content, is swapped for a MyURLSpan with
     * the app's link colors over the same range. Without url_text the content is wrapped as plain
     * text, and HTML in it is not interpreted.
     */
    private void formatMessageLinks(Message message) {
        SpannableStringBuilder text = null;
        if (!TextUtils.isEmpty(message.getUrl_text())) {
            text = (SpannableStringBuilder) Html.fromHtml(message.getContent() + " " + buildLink(message.getUrl(), message.getUrl_text()));
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                MyURLSpan urlSpan = new MyURLSpan(span.getURL());
                urlSpan.setTextColor(linkColor);
                urlSpan.setHighlightColor(linkPressColor);
                // Start and end are read before the old span is removed, because removal loses
                // them. Each link then carries only the colored span.
                text.removeSpan(span);

                text.setSpan(urlSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            message.setContentSpannable(text);
        } else {
            text = SpannableStringBuilder.valueOf(message.getContent());
        }
        message.setContentSpannable(text);;
    }

    /**
     * Sends the message id to deleteMessageByMessageID. The id must parse as a long, or
     * Long.parseLong throws before any request is made. On success only the view is told; unlike
     * ChatPresenter.deleteMessage, no bus event is posted.
     */
    public void deleteMessage(final Message message, final int pos) {

        apiClient.readMessage("deleteMessageByMessageID", Long.parseLong(message.getId()))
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
                        view.showMessage(message, pos);
                    }
                });
    }
}
