/*
 * Hands a ViewPager a ready-made list of fragments through FragmentPagerAdapter, where page i is
 * fragments.get(i).
 */
package com.obvolio.radar.tv.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is never asked for a position.
        return fragments == null ? 0 : fragments.size();
    }

}
