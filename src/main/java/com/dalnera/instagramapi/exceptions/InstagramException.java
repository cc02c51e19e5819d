package com.dalnera.instagramapi.exceptions;

/**
 * An Instagram login or API call that failed; the message says why.
 */
public class InstagramException extends Exception {

    /**
     * The message is the only detail carried; no cause is attached.
     */
    public InstagramException(String message) {
        super(message);
    }
}
