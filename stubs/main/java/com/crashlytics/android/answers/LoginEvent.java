// Stand-in for Answers' LoginEvent (com.crashlytics.android.answers).
package com.crashlytics.android.answers;

public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("login");
    }

    public LoginEvent putMethod(String method) {
        // Keeps a null method, unlike Answers, which drops null values.
        return put("method", method);
    }

    public LoginEvent putSuccess(boolean success) {
        return put("success", success);
    }
}
