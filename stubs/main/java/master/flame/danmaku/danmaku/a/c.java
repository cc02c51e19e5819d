// Stand-in for DanmakuFlameMaster's danmaku item (master.flame.danmaku.danmaku.a.c as the app's
// callers name it): one comment that scrolls from right to left across the view.
package master.flame.danmaku.danmaku.a;

import android.graphics.Bitmap;

public class c {
    /** Play time (ms) at which it enters the view. */
    public long a;
    /** The text shown. */
    public CharSequence b_3;
    /** Free slots for the cache stuffer and the app: a cached layout, the avatar, an icon. */
    public Object d;
    public Object e;
    public Object f;
    public int g;
    /** Outline colour; 0 draws no outline. */
    public int j;
    public float l;
    /** Padding around the content, in px. */
    public int n;
    /** Priority; kept, the view shows every danmaku. */
    public byte o;
    /** Measured width and height, padding included. */
    public float p;
    public float q;
    /** Live danmaku; kept, the app times each one itself. */
    public boolean w;
    /** Free slots for the app's own kind and flag of a danmaku. */
    public int y;
    public boolean A;
    /** Request flags of the stuffer: 1 re-measure, 2 rebuild the layout. */
    public int G;

    public final int type;
    public final long duration;
    public boolean measured;
    public int row = -1;
    public Bitmap cache;

    public c(int type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    /**
     * Left edge at the given play time: the view's right edge when it enters, its own width past
     * the left edge when its time is up.
     */
    public float left(long time, int viewWidth) {
        return viewWidth - (time - a) * (viewWidth + p) / duration;
    }
}
