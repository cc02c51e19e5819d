/*
 * Builds LocationProvider with a main-looper handler that keeps copies of what it receives, hands
 * it one position and polls until the first message arrives.
 */
package com.obvolio.radar.tv.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.service.location.provider.LocationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A position the geocoder finds no address for reaches the owner's handler as a failure (-351)
 * with the text the push screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationProviderTest {

    @Test
    public void aPositionWithNoAddressIsReportedAsAFailure() {
        Application app = RuntimeEnvironment.getApplication();
        List<Message> received = new ArrayList<>();
        LocationProvider provider = new LocationProvider(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the message once handleMessage returns, which
                // would clear what and obj before the asserts.
                received.add(Message.obtain(msg));
            }
        });
        Location location = new Location("fused");
        // Open sea in the North Pacific, far from every place.
        location.setLatitude(30.0);
        location.setLongitude(-140.0);

        // The answer comes back through the handler, not as a return value, so the loop below
        // idles the main looper until it arrives or 5 s pass.
        provider.updateLocation(location);
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertFalse("no answer reached the handler", received.isEmpty());
        assertEquals(-351, received.get(0).what);
        // obj holds the resolved string, compared here with getString of the same resource.
        assertEquals(app.getString(com.obvolio.radar.tv.R.string.no_address_found), received.get(0).obj);
    }
}
