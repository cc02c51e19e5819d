// Stand-in for the Twitter kit (com.twitter.sdk.android.Twitter) that Fabric.with starts: it hands
// its app key to TwitterCore.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    public Twitter(TwitterAuthConfig authConfig) {
        TwitterCore.getInstance().setAuthConfig(authConfig);
    }
}
