/*
 * A ClickableTextSpan with the same drawing and click behaviour, plus a string payload set through
 * setData.
 */
package com.obvolio.radar.tv.span;

public class ClickableDataSpan extends ClickableTextSpan {

	private String data;

	public void setData(String data) {
		this.data = data;
	}
	
	public ClickableDataSpan(int color, OnSpanClickListener listener) {
		super(color, listener);
	}
	
	
}
