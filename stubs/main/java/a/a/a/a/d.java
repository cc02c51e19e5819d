// Stand-in for the first-run overlay guide (a.a.a.a.d as the app's callers name it): shows a tip
// by an anchor view, over an optional overlay, until it is cleaned up.
package a.a.a.a;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class d {
    private final Activity activity;
    private b overlay;
    private c toolTip;
    private int layoutId = View.NO_ID;
    private FrameLayout layout;

    protected d(Activity activity) {
        this.activity = activity;
    }

    public static d a(Activity activity) {
        return new d(activity);
    }

    public d a(b overlay) {
        this.overlay = overlay;
        return this;
    }

    /**
     * The id the guide's layer takes in the activity's views.
     */
    public d a(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public d a(c toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public b a() {
        if (overlay == null) {
            overlay = new b();
        }
        return overlay;
    }

    /**
     * Puts a layer over the activity's content (the overlay, if one is set) with the tip placed
     * by the anchor; a guide already showing is replaced.
     */
    public void a(View anchor) {
        b();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        layout = new FrameLayout(activity);
        layout.setId(layoutId);
        if (overlay != null) {
            layout.setBackgroundColor(overlay.backgroundColor);
            layout.setClickable(overlay.disableClick);
            if (overlay.onClickListener != null) {
                layout.setOnClickListener(overlay.onClickListener);
            }
        }
        content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (toolTip != null) {
            View tip = tipView();
            layout.addView(tip, tipParams(tip, anchor, content));
        }
    }

    /**
     * Takes the guide off the screen.
     */
    public void b() {
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        if (toolTip != null && toolTip.contentView != null && toolTip.contentView.getParent() != null) {
            ((ViewGroup) toolTip.contentView.getParent()).removeView(toolTip.contentView);
        }
        layout = null;
    }

    private View tipView() {
        View tip = toolTip.contentView;
        if (tip == null) {
            TextView text = new TextView(activity);
            text.setText(toolTip.description);
            tip = text;
        }
        tip.setElevation(toolTip.style * 2 * activity.getResources().getDisplayMetrics().density);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolTip.onClickListener != null) {
                    toolTip.onClickListener.onClick(v);
                }
                if (toolTip.cancelable) {
                    b();
                }
            }
        });
        return tip;
    }

    private FrameLayout.LayoutParams tipParams(View tip, View anchor, ViewGroup content) {
        tip.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.AT_MOST));
        int tipWidth = tip.getMeasuredWidth();
        int tipHeight = tip.getMeasuredHeight();
        int[] anchorAt = new int[2];
        int[] contentAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        content.getLocationInWindow(contentAt);
        int anchorLeft = anchorAt[0] - contentAt[0];
        int anchorTop = anchorAt[1] - contentAt[1];
        int anchorCenterX = anchorLeft + anchor.getWidth() / 2;

        int horizontal = toolTip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left = horizontal == Gravity.LEFT ? anchorCenterX - tipWidth
                : horizontal == Gravity.RIGHT ? anchorCenterX
                : anchorCenterX - tipWidth / 2;
        int vertical = toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top = vertical == Gravity.TOP ? anchorTop - tipHeight
                : vertical == Gravity.BOTTOM ? anchorTop + anchor.getHeight()
                : anchorTop + (anchor.getHeight() - tipHeight) / 2;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, Math.min(left, content.getWidth() - tipWidth));
        params.topMargin = Math.max(0, Math.min(top, content.getHeight() - tipHeight));
        return params;
    }
}
