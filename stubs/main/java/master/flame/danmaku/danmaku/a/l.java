// Stand-in for DanmakuFlameMaster's danmaku collection type (master.flame.danmaku.danmaku.a.l as
// the app's callers name it).
package master.flame.danmaku.danmaku.a;

public interface l {
    /**
     * The number of danmaku held.
     */
    int a();
}
