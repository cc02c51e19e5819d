/*
 * Draws one dot per page of a bound ViewPager and fills the dot of the selected page. It registers
 * itself as the pager's page-change listener, updates currentPage on selection and passes each
 * callback on to an optional outer listener. Measuring and drawing both read the page count from
 * the pager's adapter, so with no pager or adapter it measures only its padding and draws nothing.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the bound ViewPager, with the current page's dot filled. Page
 * changes reach the listener set with setOnPageChangeListener through this indicator.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot; set by setViewPager and onPageSelected.
     */
    private int currentPage;
    private final float radius;
    private final float gap;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Dots are 6dp across with 6dp between them; at density 2 that is radius 6px and gap 12px.
        radius = 3 * density;
        gap = 6 * density;
        selectedPaint.setColor(Color.WHITE);
        // White at about 40% alpha for the dots of the other pages.
        normalPaint.setColor(0x66FFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, viewPager.getCurrentItem());
    }

    public void setViewPager(ViewPager viewPager, int initialPage) {
        // Unregisters from a previous pager so the old one no longer moves the dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(initialPage);
        // Set here directly rather than left to a callback from setCurrentItem.
        currentPage = initialPage;
        // The page count may have changed, so the width is measured again.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 4 pages, radius 6, gap 12 gives 4*12 + 3*12 = 84 px, plus padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Centres the row in the view; x starts at the first dot's centre.
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : normalPaint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled dot; a partial scroll does not.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
