// Stand-in for DanmakuFlameMaster's timer (master.flame.danmaku.danmaku.a.e as the app's callers
// name it): the play time of the danmaku view, which stands still while paused.
package master.flame.danmaku.danmaku.a;

import android.os.SystemClock;

public class e {
    private long elapsedBeforeStart;
    private long startedAt = -1;

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        elapsedBeforeStart = currentMillisecond();
        startedAt = -1;
    }

    public boolean isRunning() {
        return startedAt >= 0;
    }

    public long currentMillisecond() {
        return startedAt < 0 ? elapsedBeforeStart : elapsedBeforeStart + SystemClock.uptimeMillis() - startedAt;
    }
}
