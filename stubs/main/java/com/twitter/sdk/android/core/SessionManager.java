// Stand-in for the Twitter kit's SessionManager (com.twitter.sdk.android.core): keeps the active
// session of the signed-in user.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        this.activeSession = session;
    }
}
