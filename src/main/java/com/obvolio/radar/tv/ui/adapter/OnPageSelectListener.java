/*
 * Callback that reports the index of the page just selected.
 */
package com.obvolio.radar.tv.ui.adapter;

public interface OnPageSelectListener {

    void onPageSelected(int position);

}
