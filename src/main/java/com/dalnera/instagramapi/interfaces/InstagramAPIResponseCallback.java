package com.dalnera.instagramapi.interfaces;

import com.dalnera.instagramapi.exceptions.InstagramException;
import com.dalnera.instagramapi.objects.IGPagInfo;

/**
 * The outcome of an Instagram API call: the response object and, for lists, their pagination.
 */
public interface InstagramAPIResponseCallback {

    /**
     * The caller must cast response; pagInfo is null for single objects.
     */
    void onResponse(Object response, IGPagInfo pagInfo);

    void onFailure(InstagramException e);
}
