/*
 * Measures and draws items whose text is Spanned by laying that text out in a StaticLayout and
 * caching it in a SoftReference held in the item's d field. The measure override builds the layout
 * and writes sizes into p and q. The draw override reuses the cached layout, rebuilding it when
 * bits in G ask for it or the reference was cleared, and then paints bitmaps e and f beside the
 * text. Items without a cached reference fall back to the superclass.
 */
package com.obvolio.radar.tv.danmaku.model.stuffer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.lang.ref.SoftReference;

import master.flame.danmaku.danmaku.a.a.i;
import master.flame.danmaku.danmaku.a.c;

public class SpannedCacheStuffer extends i {

	/**
	 * Left empty, so this overload draws nothing.
	 */
	@Override
	public void a(c danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
	}

	@Override
	public void a(c danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
		if (danmaku.d != null) {
			StaticLayout staticLayout = (StaticLayout) ((SoftReference) danmaku.d).get();
			// 标志位 1: 需要重新测量, 2: 需要重建布局
			boolean rebuild = (danmaku.G & 1) != 0;
			boolean layoutChanged = (danmaku.G & 2) != 0;
			// Bit 2 forces a rebuild even while the soft reference still holds a layout; it is
			// cleared here so later frames reuse the new one.
			if (layoutChanged || null == staticLayout) {
				if (layoutChanged) {
					danmaku.G &= ~2;
				} else if (c != null) {
					c.a(danmaku, fromWorkerThread);
				}
				CharSequence text = danmaku.b_3;

				if (null == text) {
					return;
				}
				if (rebuild) {
					// With bit 1 set, the width comes from the text's desired width and the new
					// size is written back to p and q before the bit is cleared; otherwise the
					// stored p is used as the layout width.
					staticLayout = new StaticLayout(text, paint, (int) StaticLayout.getDesiredWidth(danmaku.b_3, paint), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
					danmaku.p = staticLayout.getWidth();
					danmaku.q = staticLayout.getHeight();
					danmaku.G &= ~1;
				} else {
					staticLayout = new StaticLayout(text, paint, (int) danmaku.p, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
				}
			}
			canvas.save();

			final Bitmap avatar = (Bitmap) danmaku.e;
			if (avatar != null) {
				canvas.translate((left), paint.ascent() + top);

				final int iconHeight = staticLayout.getHeight();
				canvas.drawBitmap(avatar, new Rect(0, 0, avatar.getWidth(), avatar.getHeight()),
						new Rect(0, 0, iconHeight, iconHeight), paint);
				canvas.restore();

				canvas.save();
				final Bitmap topLeftIcon = (Bitmap) danmaku.f;
				if (topLeftIcon != null) {
					canvas.translate(danmaku.p - topLeftIcon.getWidth(), paint.ascent() + top);
					canvas.drawBitmap(topLeftIcon, new Rect(0, 0, topLeftIcon.getWidth(), topLeftIcon.getHeight()), new Rect(0, 0, iconHeight, iconHeight), paint);
					canvas.restore();
				}

				canvas.save();
				// Text starts 1.25 icon heights right of left; for example, a 40 px layout gives a
				// 50 px offset past the square avatar.
				canvas.translate(left + iconHeight * 5/4, paint.ascent() + top);
				staticLayout.draw(canvas);

			}
			canvas.restore();
		} else {
			super.a(danmaku, lineText, canvas, left, top, paint, fromWorkerThread);
		}
	}

	@Override
	public void a(c danmaku, TextPaint paint, boolean fromWorkerThread) {
		if (danmaku.b_3 instanceof Spanned) { // 重要!如果是需要换行处理的文本
			if (c != null) {
				c.a(danmaku, fromWorkerThread);
			}
			CharSequence text = danmaku.b_3;
			if (null == text) {
				return;
			}
			StaticLayout staticLayout = new StaticLayout(text, paint, (int) StaticLayout.getDesiredWidth(danmaku.b_3, paint),
					Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
			// Adds 1.5 layout heights, plus the width of bitmap f if there is one, to the text
			// width; for example, text 200 wide and 40 high with no f gives 260.
			danmaku.p = staticLayout.getWidth() + staticLayout.getHeight() * 3/2 + (danmaku.f == null ? 0 : ((Bitmap) danmaku.f).getWidth());
			danmaku.q = staticLayout.getHeight();

			danmaku.d = new SoftReference<>(staticLayout);
		}
	}

	@Override
	public void a(c danmaku) {
		super.a(danmaku);
		if (danmaku.d instanceof SoftReference) {
			((SoftReference) danmaku.d).clear();
			danmaku.e = null;
		}
	}

	@Override
	public void b(c danmaku) {
		a(danmaku);
		super.b(danmaku);
	}

	@Override
	public void a() {
		super.a();
		System.gc();
	}
}
