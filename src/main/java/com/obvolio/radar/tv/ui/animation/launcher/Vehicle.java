/*
 * Shared contract for the animations: start one and register a PlaneListener to be notified.
 */
package com.obvolio.radar.tv.ui.animation.launcher;

import com.obvolio.radar.tv.ui.animation.plane.listener.PlaneListener;

public interface Vehicle {
    void start();
    void registerListener(PlaneListener listener);
}
