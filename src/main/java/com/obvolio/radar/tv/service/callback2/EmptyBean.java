package com.obvolio.radar.tv.service.callback2;

/**
 * Callback of the push token request, which reports nothing back.
 */
public interface EmptyBean {
}
