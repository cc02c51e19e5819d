/*
 * An ImageView that switches between two stored drawable resource ids; setResOpen and setResClose
 * only store ids, and the image changes only through setCurrentres or toggleRes.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PushAndplayerActionItem extends ImageView {

	private int currentResId;
	private int openResId;
	private int closeResId;

	public PushAndplayerActionItem(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
	}

	public PushAndplayerActionItem(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public PushAndplayerActionItem(Context context) {

		this(context, null);
	}

	public void setResOpen(int openResId) {
		this.openResId = openResId;
	}

	public void setResClose(int closeResId) {
		this.closeResId = closeResId;
	}

	public void setCurrentres(int currentResId) {
		this.currentResId = currentResId;
		setImageResource(this.currentResId);
	}

	public void toggleRes() {
		// Shows the close image only when the current id equals the open id; any other current id
		// leads to the open image.
		if (currentResId == openResId) {
			setCurrentres(closeResId);
		} else {
			setCurrentres(openResId);
		}
	}
}
