// Stand-in for the guide tip popup (guide.tip.popup.core.GuideTip): the same tip as the overlay
// guide a.a.a.a.d, under the names PullStreamFragment uses.
package guide.tip.popup.core;

import android.app.Activity;
import android.view.View;

import a.a.a.a.d;

public class GuideTip extends d {

    private GuideTip(Activity activity) {
        super(activity);
    }

    public static GuideTip with(Activity activity) {
        return new GuideTip(activity);
    }

    public void setTipId(int tipId) {
        a(tipId);
    }

    public void setOptions(GuideTipOptions options) {
        a(options);
    }

    public void show(View anchor) {
        a(anchor);
    }

    public void dismiss() {
        b();
    }
}
