/*
 * Treats the session as invalid only when a current or cached session exists but is neither opened
 * nor opening. Having no session at all counts as valid.
 */
package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.util.config.SessionState;

public class UserStateUtil {


    public static boolean isSessionValid(){
        boolean noSession = SessionState.getSession() == null && SessionState.getCachedSession() == null;
        if (!noSession && !SessionState.isSessionOpened() && !SessionState.isSessionOpening()) {
            return false;
        }
        return true;
    }
}
