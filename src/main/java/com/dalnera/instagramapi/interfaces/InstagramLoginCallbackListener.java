/*
 * InstagramEngine.login reports through onSuccess, passing the same IGSession it keeps for later
 * getUserDetails calls.
 */
package com.dalnera.instagramapi.interfaces;

import com.dalnera.instagramapi.exceptions.InstagramException;
import com.dalnera.instagramapi.objects.IGSession;

/**
 * The outcome of an Instagram login.
 */
public interface InstagramLoginCallbackListener {

    void onSuccess(IGSession session);

    void onCancel();

    void onError(InstagramException e);
}
