// Stand-in for Google Play services' Status (com.google.android.gms.common.api): a status code and,
// when the user must change a setting, the screen that lets them.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;

public final class Status implements Result {

    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        if (resolution != null) {
            activity.startActivityForResult(resolution, requestCode);
        }
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
