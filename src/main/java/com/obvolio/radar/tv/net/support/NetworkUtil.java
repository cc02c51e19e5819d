package com.obvolio.radar.tv.net.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's active network.
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. That case counts as no network, not a crash.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network can still be connecting. Only a connected one counts here.
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network (ConnectivityManager.TYPE_WIFI,
     * TYPE_MOBILE...), or -1 when there is none; sent as "net" with each request.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // getType reports the type even while the network is still connecting.
        return info == null ? -1 : info.getType();
    }
}
