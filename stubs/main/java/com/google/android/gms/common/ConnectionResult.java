// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common): why a
// GoogleApiClient could not connect.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** No failure here can be resolved by the user. */
    public PendingIntent getResolution() {
        return null;
    }
}
