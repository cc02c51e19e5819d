// Stand-in for DanmakuFlameMaster's danmaku list (master.flame.danmaku.danmaku.a.a.e as the app's
// callers name it).
package master.flame.danmaku.danmaku.a.a;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.a.c;
import master.flame.danmaku.danmaku.a.l;

public class e implements l {
    public final List<c> items = new ArrayList<>();

    @Override
    public int a() {
        return items.size();
    }
}
