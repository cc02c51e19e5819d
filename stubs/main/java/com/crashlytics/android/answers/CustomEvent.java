// Stand-in for Answers' CustomEvent (com.crashlytics.android.answers): a named event with custom
// attributes.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        super(eventName);
    }

    public CustomEvent putCustomAttribute(String key, Object value) {
        return put(key, value);
    }
}
