/*
 * Draws its text in a fixed color, or in the paint's link color, with no underline, shadow or
 * background, and forwards clicks to a listener together with the span itself.
 */
package com.obvolio.radar.tv.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class ClickableTextSpan extends ClickableSpan {

	private int     color;
	private OnSpanClickListener listener;
	
	public ClickableTextSpan(int color, OnSpanClickListener listener) {
		this.color = color;
		this.listener = listener;
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds); 
		
		// -206 表示使用默认的链接颜色
		if(color == -206){
			ds.setColor(ds.linkColor);
		}else{
			ds.setColor(color);
		}
		ds.clearShadowLayer();
		ds.setUnderlineText(false);
		// Zero clears any background highlight the paint carried.
		ds.bgColor = 0;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			// Passes the span itself so one listener can tell which of several spans was tapped.
			listener.onClick(widget, this);
		} else {
			Log.w("ClickableSpan", "listener was null");
		}
	}

	public interface OnSpanClickListener<T extends ClickableTextSpan>{
		public void onClick(View widget, T clickedSpan);
	}
}
