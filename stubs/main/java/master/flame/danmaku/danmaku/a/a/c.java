// Stand-in for DanmakuFlameMaster's context (master.flame.danmaku.danmaku.a.a.c as the app's
// callers name it): the settings the view draws danmaku with.
package master.flame.danmaku.danmaku.a.a;

import java.util.HashMap;
import java.util.Map;

public class c {
    public final DanmakuFactory t = new DanmakuFactory(this);

    public boolean duplicateMerging;
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public b stuffer = new i();
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    public Map<Integer, Boolean> overlapping = new HashMap<>();

    public static c a() {
        return new c();
    }

    /**
     * Only the plain style (0) is drawn; its values are unused.
     */
    public c a(int style, float... values) {
        // DanmakuFlameMaster draws shadow (1), stroke (2) or projection (3) from these values.
        return this;
    }

    /**
     * On: a danmaku whose text is already on screen is not shown again.
     */
    public c a(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /**
     * Stretches the time a danmaku takes to cross the view.
     */
    public c b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public c a(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public c a(b cacheStuffer, b.a_2 proxy) {
        stuffer = cacheStuffer;
        stuffer.c = proxy;
        return this;
    }

    /**
     * Rows a danmaku type may use; a type not named uses as many as fit.
     */
    public c a(Map<Integer, Integer> maxLines) {
        maximumLines = maxLines;
        return this;
    }

    /**
     * Types whose danmaku may overlap when no row is free; others wait for a free row.
     */
    public c b(Map<Integer, Boolean> overlappingEnabled) {
        overlapping = overlappingEnabled;
        return this;
    }
}
