/*
 * Declares the callbacks a message view receives: one message at a position, full lists, an unread
 * count, error text and a load-finished signal.
 */
package com.obvolio.radar.tv.chat.view;

import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.presenter.Destroyable;

import java.util.List;

public interface MessageView extends Destroyable {

    void showMessage(Message message, int position);

    void showUnreadCount(Integer unreadCount);

    void showError(String errMsg);

    void showMessages(List<Message> messages);

    void onLoadFinished();
}
