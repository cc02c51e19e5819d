/*
 * Shows a one-tab pager that holds a single contribution list fragment. onCreate builds the views
 * and the fragment first. It then reads the anchor id from the launching intent. When that id is
 * non-empty, it is copied into the fragment's arguments and an analytics event is logged. An empty
 * or absent id leaves the fragment without arguments and logs nothing.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.fragment.contribution.ContributeListFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.TabIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordsActivity extends BaseActivity {

    private NavigationView navigationView;
    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    /**
     * Titles and fragments are matched by index, so this one title labels the one fragment added
     * in initViews.
     */
    private List<String> tabTitles = Arrays.asList("Contribute List");
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept so onCreate can attach arguments to the same instance that the pager adapter serves.
     */
    private Fragment fragment;
    private FragmentPagerAdapter pagerAdapter;

    private String anchorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);

        // Must run before the anchor id is handled, because it creates the fragment that receives
        // the arguments.
        initViews();

        // 通过Intent把主播id传过来
        anchorId = getIntent().getStringExtra("records_get_anchorid");
        LogUtil.logDebug("debug_log", "RecordsActivity--> 主播id=" + anchorId);
        if (!TextUtils.isEmpty(anchorId)) {
            Bundle bundle = new Bundle();
            bundle.putString("records_get_anchorid", anchorId);
            // Set during onCreate, before the pager lays out and adds the fragment, so the
            // fragment can read the id from its arguments.
            fragment.setArguments(bundle);
            // The "uid" attribute holds the user id, or an empty string when the helper is null.
            Answers.getInstance().logCustom(new CustomEvent("Open Contribute List").putCustomAttribute("uid", App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
        }
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.contribution_list));
        tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragment = new ContributeListFragment();
        fragments.add(fragment);
        // Pages come straight from the fragments list, so getCount is 1 and position 0 returns the
        // contribution fragment.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setTabTiles(tabTitles);
        // Starts the indicator on tab 0, the only tab.
        tabIndicator.setupWithViewPager(viewPager, 0);
    }
}
