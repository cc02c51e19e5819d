// Stand-in for DanmakuFlameMaster's draw handler (master.flame.danmaku.a.c as the app's callers
// name it); only its callback is used, by the view f.
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.a.e;

public class c {

    /**
     * a(): the view is prepared; a(timer): a frame at the timer's time; a(danmaku): a danmaku
     * came on screen; b(): the last danmaku left the screen.
     */
    public interface a_2 {
        void a();

        void a(e timer);

        void a(master.flame.danmaku.danmaku.a.c danmaku);

        void b();
    }
}
