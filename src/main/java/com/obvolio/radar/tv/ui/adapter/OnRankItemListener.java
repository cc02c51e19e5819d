/*
 * Click callbacks for RankAdapter rows: the whole row, the follow button and the avatar, each with
 * its adapter position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.view.View;

public interface OnRankItemListener {

    public void onRowClick(int index);

    public void onFollowClick(View view, int index);

    public void onAvatarClick(View view, int index);
}
