/*
 * Callbacks for the start and the end of an animation run.
 */
package com.obvolio.radar.tv.ui.animation.plane.listener;

public interface PlaneListener {
    void onStart();
    void onEnd();
}
