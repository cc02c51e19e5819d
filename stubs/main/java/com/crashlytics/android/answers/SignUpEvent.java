// Stand-in for Answers' SignUpEvent (com.crashlytics.android.answers).
package com.crashlytics.android.answers;

public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent() {
        super("signUp");
    }

    public SignUpEvent putMethod(String method) {
        // Keeps a null method, unlike Answers, which drops null values.
        return put("method", method);
    }

    public SignUpEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
