// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a delivered message; its
// data payload is the string extras it came with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Every string extra goes into the data here, including the reserved keys that
            // Firebase leaves out of getData.
            if (value instanceof String) {
                values.put(key, (String) value);
            }
        }
        this.data = Collections.unmodifiableMap(values);
    }

    public Map<String, String> getData() {
        return data;
    }
}
