// Stand-in for Fabric (io.fabric.sdk.android): with() starts the kits given to it, which here means
// keeping them; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext(),
                    Collections.unmodifiableList(new ArrayList<Kit>(Arrays.asList(kits))));
        }
        return singleton;
    }
}
