package com.obvolio.radar.tv.service.callback2;

/**
 * Success, error code or completion of the period rank request, which its task reports through
 * RankCallback.
 */
public interface ProfileCallback extends RankCallback {
}
