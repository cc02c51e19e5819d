/*
 * Receives the index of the share item the user tapped.
 */
package com.obvolio.radar.tv.service.share;

public interface ShareItemListener {
    void onShareItemClick(int index);
}
