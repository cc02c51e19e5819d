/*
 * Draws a loading animation as a moving window over a mask bitmap. A background thread advances a
 * horizontal offset and requests redraws, and onDraw copies the bitmap slice at that offset into
 * the whole view. The stopped and running flags are coordinated through the synchronized
 * startScroll and keepRunning. This lets visibility changes and window attach or detach start and
 * stop the thread while keeping at most one thread alive. Detaching also drops the bitmap, and
 * attaching reloads it.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.DensityUtil;

public class PullStreamLoadingView extends View {

	private Paint paint;
	private Bitmap bitmap;
	private int step, offsetX;
	// running is true while a scroll thread is alive; the constructor starts the first one.
	private boolean stopped = false, running = true;
	private int viewWidth, viewHeight;
	private PaintFlagsDrawFilter drawFilter;
	private int halfWidth, halfHeight;
	private Rect srcRect, dstRect;

	public PullStreamLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		loadBitmap();
		step = DensityUtil.dpToPx(context, 1.0F);
		drawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.DITHER_FLAG);
		new Thread(new ScrollTask()).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		canvas.drawColor(Color.TRANSPARENT);
		// The source window is halfWidth wide, starts at offsetX and is drawn into dstRect, which
		// covers the full view, so the slice is stretched to twice its width; for example, a
		// 200-pixel view with offsetX 40 shows bitmap columns 40 to 140.
		srcRect.set(offsetX, 0, offsetX + halfWidth, viewHeight);
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	private void loadBitmap() {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.icon_live_loading_mask);
		bitmap = bitmapDrawable.getBitmap();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			// Starts a thread only when none is alive, so only one thread advances offsetX.
			startScroll();
		} else {
			stopped = true;
		}
	}

	private synchronized void startScroll() {
		stopped = false;
		if (!running) {
			running = true;
			new Thread(new ScrollTask()).start();
		}
	}

	/**
	 * The thread calls this before each step; once stopped is set, it clears running and returns
	 * false, so the thread exits and the next startScroll may launch a new one.
	 */
	private synchronized boolean keepRunning() {
		if (stopped) {
			running = false;
		}
		return !stopped;
	}

	private void initPaint() {
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	/**
	 * @Description 获取视图的宽度和高度
	 * 
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		halfWidth = viewWidth / 2;
		halfHeight = viewHeight / 2;
		srcRect = new Rect();
		dstRect = new Rect(0, 0, viewWidth, viewHeight);
	}

	class ScrollTask implements Runnable {

		@Override
		public void run() {

			while (keepRunning()) {
			
				Log.e("PorterDuffXfermodeView", "stop ="+stopped);
				if (bitmap != null) {
					offsetX += step;
					// Wrapping once offsetX reaches bitmap width minus halfWidth keeps the source
					// window inside the bitmap; with a 400-pixel bitmap and halfWidth 100, offsetX
					// stays below 300, so the window never passes column 400.
					if (offsetX >= bitmap.getWidth() - halfWidth) {
						offsetX = 0;
					}
				}
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				postInvalidate();
			
			}
			Log.e("PorterDuffXfermodeView", "stop ="+stopped);

		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (bitmap == null) {
			loadBitmap();
		}
		if (getVisibility() == VISIBLE) {
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopped = true;
		bitmap = null;
		Log.e("PorterDuffXfermodeView", " onDetachedFromWindow() ::stop ="+stopped);
	}

}
