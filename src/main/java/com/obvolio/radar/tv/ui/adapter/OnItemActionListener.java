/*
 * Callback for an action on a list entry, giving the view, its index and the item.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;

public interface OnItemActionListener {
	void onItemAction(View view, int index, Object item);
}
