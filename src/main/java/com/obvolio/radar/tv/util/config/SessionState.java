package com.obvolio.radar.tv.util.config;

/**
 * State of the current sign-in session, read to pick the skin of the screens (UserStateUtil,
 * PeriscopeLayout). Nothing in the app opens such a session, so none is held: the sessions stay
 * null and the flags false.
 */
public class SessionState {
    /**
     * Nothing in this class assigns these fields, so every getter returns null or false.
     */
    private static Object session;
    private static Object pendingSession;
    private static Object cachedSession;
    private static boolean expired;
    private static boolean guest;
    private static boolean sessionOpened;
    private static boolean sessionOpening;

    public static Object getSession() {
        return session;
    }

    public static Object getPendingSession() {
        return pendingSession;
    }

    public static Object getCachedSession() {
        return cachedSession;
    }

    public static boolean isExpired() {
        return expired;
    }

    public static boolean isGuest() {
        return guest;
    }

    public static boolean isSessionOpened() {
        return sessionOpened;
    }

    public static boolean isSessionOpening() {
        return sessionOpening;
    }
}
