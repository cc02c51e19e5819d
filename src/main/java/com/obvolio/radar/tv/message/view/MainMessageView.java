/*
 * Callbacks that show or hide the main screen's new-message indicator.
 */
package com.obvolio.radar.tv.message.view;

import com.obvolio.radar.tv.presenter.Destroyable;

public interface MainMessageView extends Destroyable {

    void showNewMessageIndicator();

    void hideNewMessageIndicator();
}
