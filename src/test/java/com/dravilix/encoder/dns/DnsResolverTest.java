/*
 * Checks that DnsResolver.replaceHost swaps only the host of a stream URL and keeps its scheme,
 * port, path and query, even a query value equal to the old host. It also checks that an IPv6
 * address comes back in brackets.
 */
package com.dravilix.encoder.dns;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsResolverTest {

    @Test
    public void resolvedPushUrlKeepsPortPathAndQuery() {
        assertEquals("rtmp://10.0.0.5:1935/live/s?vhost=push.example",
                DnsResolver.replaceHost("rtmp://push.example:1935/live/s?vhost=push.example", "push.example", "10.0.0.5"));
        assertEquals("rtmp://[::1]/live/s", DnsResolver.replaceHost("rtmp://localhost/live/s", "localhost", "::1"));
    }
}
