// Stand-in for the Twitter kit's TwitterCore (com.twitter.sdk.android.core): holds the app's auth
// config and the session manager of the signed-in user.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    /**
     * Memory only; the kit persists sessions across restarts.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();
    private TwitterAuthConfig authConfig;

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public void setAuthConfig(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }
}
