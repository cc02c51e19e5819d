/*
 * Builds a row of equal-width text tabs, one per title, and keeps them in step with a ViewPager.
 * setTabTiles creates the tabs and their click handlers. setupWithViewPager registers a page
 * listener that recolors the tabs on each selection and forwards every pager event to an optional
 * TabPageListener. Clicks call setCurrentItem on the stored pager, so setupWithViewPager must run
 * before the first click. setTabTiles should run first, because it resets every tab to the normal
 * colors and highlightTab needs the child views to exist.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

import java.util.List;

public class TabIndicator extends LinearLayout{

    private List<String> tabTitles;
    /**
     * Updated only when the pager reaches SCROLL_STATE_IDLE, so during a drag or settle it still
     * holds the previous page.
     */
    protected int currentPosition;
    private ViewPager viewPager;
    private TabPageListener pageChangeListener;

    // Tab text size in sp
    private static final float DEFAULT_TEXT_SIZE = 16;

    private int normalTextColor;
    private int selectedTextColor;
    private int normalBackgroundColor;
    private int selectedBackgroundColor;

    public TabIndicator(Context context) {
        this(context,null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each color falls back to its literal default when its attribute is absent from the
        // layout; the array is recycled right after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabIndicator);
        normalTextColor = typedArray.getColor(R.styleable.TabIndicator_indicator_text_normal_color,0x77f5ffff);
        selectedTextColor = typedArray.getColor(R.styleable.TabIndicator_indicator_text_selected_color,0xffffffff);
        normalBackgroundColor = typedArray.getColor(R.styleable.TabIndicator_indicator_bg_normal_color,0x77f5ffff);
        selectedBackgroundColor= typedArray.getColor(R.styleable.TabIndicator_indicator_bg_selected_color,0xffffffff);
        typedArray.recycle();
    }

    public void setTabTiles(List<String> tabTitles) {
        // A null or empty list leaves the layout unchanged; otherwise each call appends new tabs
        // after any already added.
        if(tabTitles == null || tabTitles.size() <= 0) {
            return;
        }
        this.tabTitles = tabTitles;

        // add view to container
        for (String title : tabTitles) {
            addView(createTabView(title));
        }
        // The listeners and colors apply to all children present now, including any added by an
        // earlier call.
        setTabClickListeners();
        applyNormalColors();
    }

    public void setOnPageChangeListener(TabPageListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Binds this indicator to the given pager and selects the initial page.
     *
     * @param viewPager
     * @param initialPosition
     */
    public void setupWithViewPager(ViewPager viewPager, int initialPosition) {

        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every tab is reset before highlighting, so after a page change only the selected
                // tab shows the selected colors.
                applyNormalColors();
                highlightTab(position);

                if (pageChangeListener != null) {
                    pageChangeListener.onTabSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onTabScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch(state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Reads the settled page from the pager rather than relying on the last
                        // onPageSelected value.
                        currentPosition = TabIndicator.this.viewPager.getCurrentItem();
                        break;
                }

                if (pageChangeListener != null) {
                    pageChangeListener.onTabScrollStateChanged(state);
                }
            }
        });
        this.viewPager.setCurrentItem(initialPosition);
        // The initial tab is highlighted directly, whether or not the pager reports a selection
        // for this item.
        highlightTab(initialPosition);
    }

    private void applyNormalColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Only TextView children are recolored; any other child view is left as it is.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(normalTextColor);
                view.setBackgroundColor(normalBackgroundColor);
            }
        }
    }

    protected void highlightTab(int position) {
        // getChildAt returns null for an out-of-range position, so the instanceof check turns such
        // a call into a no-op.
        View view = getChildAt(position);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextColor(selectedTextColor);
            view.setBackgroundColor(selectedBackgroundColor);
        }
    }

    private View createTabView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);

        // MATCH_PARENT width with weight 1 on every tab makes the tabs share the row equally; for
        // example, four tabs each get a quarter of it, less their margins.
        LinearLayout.LayoutParams tabLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabLp.weight = 1;
        tabLp.setMargins(2,0,2,0);  // tab的左右外边距为2px
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        textView.setLayoutParams(tabLp);
        return textView;
    }

    public void setTabClickListeners() {
        int tabCount = getChildCount();

        for (int i = 0; i < tabCount; i++) {
            // A final copy, so each anonymous listener keeps its own tab index.
            final int index = i;
            getChildAt(i).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Recoloring is left to the pager's onPageSelected callback rather
                            // than done here.
                            viewPager.setCurrentItem(index);
                        }
                    }
            );
        }
    }

    /**
     * Returns the width in pixels of the default display, read through the window manager.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Receives the pager callbacks that this indicator forwards unchanged, after its own handling.
     */
    public interface TabPageListener {

        void onTabSelected(int position);

        void onTabScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onTabScrollStateChanged(int state);
    }
}
