/*
 * Contract for objects that release their resources through a single destroy() call.
 */
package com.obvolio.radar.tv.presenter;

public interface Destroyable {
    void destroy();
}
