// Stand-in for Answers' LevelStartEvent (com.crashlytics.android.answers).
package com.crashlytics.android.answers;

public class LevelStartEvent extends AnswersEvent<LevelStartEvent> {

    public LevelStartEvent() {
        super("levelStart");
    }

    public LevelStartEvent putLevelName(String levelName) {
        // Keeps a null levelName, unlike Answers, which drops null values.
        return put("levelName", levelName);
    }
}
