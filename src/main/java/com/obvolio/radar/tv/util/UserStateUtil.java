package com.obvolio.radar.tv.util;

public class UserStateUtil {


    /**
     * Returns false only when some session exists but is neither opened nor opening. Having no
     * session at all counts as valid.
     */
    public static boolean isSessionValid(){
        boolean noSession = SessionUtil.SessionState.getSession() == null && SessionUtil.SessionState.getCachedSession() == null;
        if (!noSession && !SessionUtil.SessionState.isSessionOpened() && !SessionUtil.SessionState.isSessionOpening()) {
            return false;
        }
        return true;
    }
}
