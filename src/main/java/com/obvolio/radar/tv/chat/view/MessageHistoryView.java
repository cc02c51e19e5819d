/*
 * Declares the callbacks a message-history view receives: one message at a position, full message
 * lists, history lists, error text and loading state.
 */
package com.obvolio.radar.tv.chat.view;

import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.presenter.Destroyable;

import java.util.List;

public interface MessageHistoryView extends Destroyable {

    void showMessage(Message message, int position);

    void showError(String errMsg);

    void showMessages(List<Message> messages);

    void setLoading(boolean isLoading);

    void showHistory(List<Message> history);
}
