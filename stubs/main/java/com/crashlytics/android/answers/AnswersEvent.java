// Stand-in for the events of Answers (com.crashlytics.android.answers): an event is a name and the
// attributes put on it.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent> {

    private final String eventName;
    final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    AnswersEvent(String eventName) {
        this.eventName = eventName;
    }

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        // Unlike Answers, attributes go unvalidated here.
        attributes.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return eventName + attributes;
    }
}
