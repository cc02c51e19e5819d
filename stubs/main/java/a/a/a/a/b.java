// Stand-in for the first-run overlay guide's overlay (a.a.a.a.b as the app's callers name it): a
// layer of the given colour over the screen while the guide shows.
package a.a.a.a;

import android.graphics.Color;
import android.view.View;

public class b {

    /**
     * The overlay covers the whole screen; no hole is cut around the anchor.
     */
    public enum a_2 {
        NoHole
    }

    boolean disableClick;
    int backgroundColor = Color.parseColor("#80000000");
    View.OnClickListener onClickListener;

    /**
     * On: touches on the overlay stop there and do not reach the screen below.
     */
    public b a(boolean disableClick) {
        this.disableClick = disableClick;
        return this;
    }

    /**
     * Clicks through the hole; the overlay here has none (NoHole), so there is nothing to let
     * through.
     */
    public b b(boolean disableClickThroughHole) {
        return this;
    }

    public b a(a_2 style) {
        return this;
    }

    public b a(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public b a(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
