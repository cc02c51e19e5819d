// Stand-in for the guide tip popup's options (guide.tip.popup.core.GuideTipOptions): the tool tip
// a.a.a.a.c under the names PullStreamFragment uses.
package guide.tip.popup.core;

import android.view.View;

import a.a.a.a.c;

public class GuideTipOptions extends c {

    public GuideTipOptions setGravity(int gravity) {
        a(gravity);
        return this;
    }

    public GuideTipOptions setStyle(int style) {
        b(style);
        return this;
    }

    public GuideTipOptions setContentView(View contentView) {
        a(contentView);
        return this;
    }

    public GuideTipOptions setCancelable(boolean cancelable) {
        a(cancelable);
        return this;
    }
}
