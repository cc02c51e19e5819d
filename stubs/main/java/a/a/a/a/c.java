// Stand-in for the first-run overlay guide's tool tip (a.a.a.a.c as the app's callers name it):
// the view shown as a tip beside the anchor.
package a.a.a.a;

import android.view.Gravity;
import android.view.View;

public class c {
    int gravity = Gravity.CENTER;
    int style;
    View contentView;
    boolean cancelable = true;
    String description;
    View.OnClickListener onClickListener;

    /**
     * Where the tip sits by the anchor: TOP above it, BOTTOM below it, LEFT ending at its middle,
     * RIGHT starting at its middle; otherwise centred on it.
     */
    public c a(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * The tip's raise above the screen, in steps of 2dp (0: flat).
     */
    public c b(int style) {
        this.style = style;
        return this;
    }

    public c a(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * On: a click on the tip ends the guide.
     */
    public c a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * The text shown when no content view is given.
     */
    public c a(String description) {
        this.description = description;
        return this;
    }

    public c a(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
