// Stand-in for DanmakuFlameMaster's parser base (master.flame.danmaku.danmaku.b.a_2 as the app's
// callers name it): gives the view the danmaku it starts with.
package master.flame.danmaku.danmaku.b;

import master.flame.danmaku.danmaku.a.l;

public abstract class a_2 {

    protected abstract l b();

    public l getDanmakus() {
        return b();
    }
}
