/*
 * Checks tagged delivery on the RxBus instance: two receivers registered for one tag each get its
 * posts, a post on another tag reaches neither, and unregistering one receiver stops only its
 * deliveries. The tag names are specific to this test because getInstance hands out one bus.
 */
package com.obvolio.radar.tv.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import rx.Observable;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxBusTest {

    @Test
    public void postReachesEachReceiverOfItsTagUntilThatReceiverIsUnregistered() {
        RxBus bus = RxBus.getInstance();
        Observable<Object> first = bus.register("rxbus_test_event");
        Observable<Object> second = bus.register("rxbus_test_event");
        TestSubscriber<Object> firstReceiver = new TestSubscriber<>();
        TestSubscriber<Object> secondReceiver = new TestSubscriber<>();
        first.subscribe(firstReceiver);
        second.subscribe(secondReceiver);

        bus.post("rxbus_test_event", "a");
        bus.post("rxbus_other_event", "x");
        bus.unregister("rxbus_test_event", first);
        bus.post("rxbus_test_event", "b");
        bus.unregister("rxbus_test_event", second);
        bus.post("rxbus_test_event", "c");

        // first got only "a" because it was unregistered before "b"; second got "a" and "b" but
        // not "c"; "x" reached neither.
        assertEquals(Collections.<Object>singletonList("a"), firstReceiver.getOnNextEvents());
        assertEquals(Arrays.<Object>asList("a", "b"), secondReceiver.getOnNextEvents());
    }
}
