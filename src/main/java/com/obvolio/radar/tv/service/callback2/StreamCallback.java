package com.obvolio.radar.tv.service.callback2;

/**
 * Reply of a follow change or an error text; the methods are those of PushCallback.
 */
public interface StreamCallback extends PushCallback {
}
