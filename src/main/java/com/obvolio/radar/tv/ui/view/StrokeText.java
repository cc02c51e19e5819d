/*
 * Draws a text outline by painting the text eight times in one color, shifted strokeWidth pixels
 * in each direction around the baseline, and then lets TextView draw the normal text on top.
 * initPaint fixes the outline paint's size and metrics once, at construction. setText keeps a
 * String copy for onDraw, and onMeasure widens the view to make room for the shifted copies.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

/**
 * A text with stroke surround.
 */
public class StrokeText extends TextView {

	/**
	 * Outline paint; its text size is taken from getTextSize() at construction only, so later size
	 * changes do not reach it.
	 */
	private Paint paint;

	/**
	 * Outline offset in pixels; onDraw and onMeasure act on it only for values 1 to 3.
	 */
	private int strokeWidth = 1;

	private String text;

	private float textHeight;

	private float descent;

	public StrokeText(Context context) {
		super(context);
		initPaint();
	}

	public StrokeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public StrokeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(getTextSize());
		paint.setColor(getResources().getColor(R.color.font_paint_color));

		// descent holds fontMetrics.bottom and textHeight holds bottom minus top, so their
		// difference in onDraw is minus top.
		Paint.FontMetrics fontMetrics =  paint.getFontMetrics();
		descent = fontMetrics.bottom;
		textHeight = fontMetrics.bottom - fontMetrics.top;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeWidth > 0 && strokeWidth < 4) {
			// The baseline is padding top minus the negative font top; for example, a top of -20
			// and a padding of 4 put the baseline at 24.
			float height = getPaddingTop() + textHeight  - descent;
			int x = 0;
			// surround
			canvas.drawText(text, x, height - strokeWidth, paint);
			canvas.drawText(text, x, height + strokeWidth, paint);
			canvas.drawText(text, x + strokeWidth, height, paint);
			canvas.drawText(text, x + strokeWidth, height + strokeWidth, paint);
			canvas.drawText(text, x + strokeWidth, height - strokeWidth, paint);
			canvas.drawText(text, x - strokeWidth, height, paint);
			canvas.drawText(text, x - strokeWidth, height + strokeWidth, paint);
			canvas.drawText(text, x - strokeWidth, height - strokeWidth, paint);
		}
		// Runs after the outline so the normal text covers the centre of the eight copies.
		super.onDraw(canvas);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Kept as a String because onDraw passes it to Canvas.drawText.
		this.text = text.toString();
		invalidate();
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (strokeWidth > 0 && strokeWidth < 4) {
			// With strokeWidth 1, a 100px measured width becomes 101px, which leaves room for the
			// right-shifted copies.
			setMeasuredDimension(getMeasuredWidth() + strokeWidth, getMeasuredHeight());
		}
    }
}
