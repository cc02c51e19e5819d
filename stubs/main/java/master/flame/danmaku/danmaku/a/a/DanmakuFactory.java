// Stand-in for DanmakuFlameMaster's danmaku factory (the app reaches it as the t field of
// master.flame.danmaku.danmaku.a.a.c): makes the danmaku of the context's settings.
package master.flame.danmaku.danmaku.a.a;

public class DanmakuFactory {
    public static final int TYPE_SCROLL_RIGHT_TO_LEFT = 1;
    private static final long SCROLL_DURATION = 4000L;

    private final c context;

    DanmakuFactory(c context) {
        this.context = context;
    }

    /**
     * Only right-to-left scrolling danmaku are made; any other type gives null.
     */
    public master.flame.danmaku.danmaku.a.c a(int type) {
        // DanmakuFlameMaster also makes fixed and left-to-right types.
        if (type != TYPE_SCROLL_RIGHT_TO_LEFT) {
            return null;
        }
        return new master.flame.danmaku.danmaku.a.c(type, (long) (SCROLL_DURATION * context.scrollSpeedFactor));
    }
}
