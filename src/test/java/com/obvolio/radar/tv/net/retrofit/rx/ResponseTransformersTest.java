/*
 * Checks the three Rx transformers that responses pass through. Each check test parses a reply
 * with Gson, runs it through Observable.just and compose, and expects either the reply unchanged
 * or an error whose cause is an ErrorResponseException holding that same response. The scheduler
 * test records which thread produces the value and which consumes it.
 */
package com.obvolio.radar.tv.net.retrofit.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.obvolio.radar.tv.bean.ObvoLioResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action1;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseTransformersTest {

    private static ObvoLioResponse response(String json) {
        return new Gson().fromJson(json, ObvoLioResponse.class);
    }

    private static void assertErrorCarries(TestSubscriber<ObvoLioResponse> subscriber, ObvoLioResponse response) {
        subscriber.assertNoValues();
        Throwable error = subscriber.getOnErrorEvents().get(0);
        // The error reaching the subscriber wraps the ErrorResponseException, so the check is on
        // getCause, not on the error itself.
        assertTrue(error.getCause() instanceof ErrorResponseException);
        assertSame(response, ((ErrorResponseException) error.getCause()).getResponse());
    }

    @Test
    public void responseCheckPassesSuccessAndFailsEveryOtherReply() {
        ObvoLioResponse ok = response("{\"state\":true,\"code\":200}");
        TestSubscriber<ObvoLioResponse> passed = new TestSubscriber<>();
        Observable.just(ok).compose(ResponseCheckTransformer.<ObvoLioResponse>create()).subscribe(passed);
        passed.assertValue(ok);

        // Same code 200 as the passing reply and only state false, so the check fails on state
        // alone.
        ObvoLioResponse refused = response("{\"state\":false,\"code\":200,\"message\":\"refused\"}");
        TestSubscriber<ObvoLioResponse> failed = new TestSubscriber<>();
        Observable.just(refused).compose(ResponseCheckTransformer.<ObvoLioResponse>create()).subscribe(failed);
        assertErrorCarries(failed, refused);
    }

    @Test
    public void tokenCheckFailsOnlyOnCode309() {
        // A failed reply with any code but 309 passes this check unchanged.
        ObvoLioResponse refused = response("{\"state\":false,\"code\":500}");
        TestSubscriber<ObvoLioResponse> passed = new TestSubscriber<>();
        Observable.just(refused).compose(TokenCheckTransformer.<ObvoLioResponse>create()).subscribe(passed);
        passed.assertValue(refused);

        ObvoLioResponse expired = response("{\"state\":false,\"code\":309}");
        TestSubscriber<ObvoLioResponse> failed = new TestSubscriber<>();
        Observable.just(expired).compose(TokenCheckTransformer.<ObvoLioResponse>create()).subscribe(failed);
        assertErrorCarries(failed, expired);
    }

    @Test
    public void schedulerTransformerWorksOffTheMainThreadAndDeliversOnIt() throws InterruptedException {
        // A one-slot array so the anonymous Action1 can store the thread it ran on.
        final Thread[] observedOn = new Thread[1];
        TestSubscriber<Thread> subscriber = new TestSubscriber<>();
        Observable.fromCallable(new Callable<Thread>() {
            @Override
            public Thread call() {
                return Thread.currentThread();
            }
        }).compose(SchedulerTransformer.<Thread>create()).doOnNext(new Action1<Thread>() {
            @Override
            public void call(Thread thread) {
                observedOn[0] = Thread.currentThread();
            }
        }).subscribe(subscriber);

        // Up to 200 rounds of 10 ms, about 2 s. Each round idles the main looper, which
        // Robolectric does not run on its own, so the value delivered there gets through.
        for (int i = 0; i < 200 && subscriber.getCompletions() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        subscriber.assertCompleted();
        // The callable ran on a worker thread, not the main one.
        assertNotEquals(Looper.getMainLooper().getThread(), subscriber.getOnNextEvents().get(0));
        assertEquals(Looper.getMainLooper().getThread(), observedOn[0]);
    }
}
