// Stand-in for Answers (com.crashlytics.android.answers), the analytics kit: each logged event is
// kept in memory, in order, and written to the log; nothing is sent anywhere.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final String TAG = "Answers";

    private static final Answers instance = new Answers();

    private final List<AnswersEvent> loggedEvents = new ArrayList<AnswersEvent>();

    /**
     * Always non-null, needing no Fabric setup first, unlike the kit.
     */
    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logLevelStart(LevelStartEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    private synchronized void log(AnswersEvent event) {
        loggedEvents.add(event);
        Log.d(TAG, event.toString());
    }
}
