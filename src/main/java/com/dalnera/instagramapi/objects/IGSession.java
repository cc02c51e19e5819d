package com.dalnera.instagramapi.objects;

/**
 * The session of a logged-in Instagram user: the access token that API calls carry.
 */
public class IGSession {

    /**
     * Fixed for the session's life; a new login makes a new IGSession.
     */
    private final String accessToken;

    public IGSession(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
