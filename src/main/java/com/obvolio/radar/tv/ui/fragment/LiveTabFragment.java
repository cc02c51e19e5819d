/*
 * Hosts two swipeable tabs, Featured and Following, in a ViewPager linked to a TabIndicator. Each
 * onCreateView rebuilds the page list from the retained featured instance plus a new follow
 * fragment. It then builds a new pager adapter on the child fragment manager and binds the
 * indicator to the pager. The other lifecycle overrides only log.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.fragment.featured.FeaturedFragment;
import com.obvolio.radar.tv.ui.fragment.featured.MyFollowFragment;
import com.obvolio.radar.tv.ui.view.TabIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 直播Tab页面，集合{@link FeaturedFragment}和{@link MyFollowFragment}
 */
public class LiveTabFragment extends Fragment {
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Titles pair with fragments by index, so this order must match the order initPages adds
     * pages.
     */
    private List<String> tabTitles = Arrays.asList("Featured", "Following");
    /** The Featured page, made with this fragment so that the host activity can reach it. */
    private FeaturedFragment featuredFragment = new FeaturedFragment();
    
    private ViewPager viewPager;
    private TabIndicator indicator;
    private FragmentPagerAdapter pagerAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.e("TabLiveFragment", "onCreate");
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	Log.e("TabLiveFragment", "onActivityCreated");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_live, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.live_viewpager);
		indicator = (TabIndicator) view.findViewById(R.id.live_indicator);
		
		Log.e("TabLiveFragment", "onCreateView");
		initPages();
		indicator.setTabTiles(tabTitles);
		viewPager.setAdapter(pagerAdapter);
		// The limit equals the page count (2), so both pages stay created while the user swipes
		// between them.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		indicator.setupWithViewPager(viewPager, 0);
		
		return view;
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	Log.e("TabLiveFragment", "onDestroyView");
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Log.e("TabLiveFragment", "onDestroy");
    }
    
    public FeaturedFragment getFeaturedFragment() {
    	return featuredFragment;
    }

    private void initPages() {
    	MyFollowFragment followFragment = new MyFollowFragment();
		// Runs on every onCreateView, so the list is emptied first to keep one instance per title.
		fragments.clear();
		fragments.add(featuredFragment);
		fragments.add(followFragment);
		
		// A child fragment manager keeps the pages scoped to this fragment. FragmentPagerAdapter
		// calls getItem only for a page it has not already added, so it serves these list entries
		// on first use.
		pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
    }
}
