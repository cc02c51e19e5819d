/*
 * Shows a ranking screen with three swipeable pages, one RankFragment per entry of tabTitles, held
 * in a ViewPager that the TabIndicator follows. onCreate inflates the layout, then initViews finds
 * the views, wires the enlarged-image overlay and finally calls initFragments, which needs
 * viewPager and tabIndicator to be found first. The overlay (bigImageLayout with bigUserImage and
 * imageCloseView) is only ever hidden here, by its close view.
 */
package com.obvolio.radar.tv.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.adapter.FragmentListPagerAdapter;
import com.obvolio.radar.tv.ui.fragment.RankFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.TabIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankActivity extends BaseActivity
{
    private final String tag = "RankActivity";
    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    /**
     * Order matters: initFragments gives the fragment at index 0 type "daily", index 1 "weekly"
     * and every later index "overall", and the indicator shows these titles in the same order.
     */
    private List<String> tabTitles = Arrays.asList("Daily", "Weekly", "Overall");

    private FragmentPagerAdapter pagerAdapter;

    private List<Fragment> fragments = new ArrayList<Fragment>();

    private View loadMoreView;

    private LinearLayout bigImageLayout;
    private ImageView bigUserImage;
    private TextView imageCloseView;

    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        initViews();
    }

    private void initViews()
    {

        initTipView();

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.rank));
        viewPager = (ViewPager) findViewById(R.id.rank_viewpager);
        tabIndicator = (TabIndicator) findViewById(R.id.rank_indicator);
        tabIndicator.setTabTiles(tabTitles);

        loadMoreView = findViewById(R.id.framelayout_load_more);

        bigImageLayout = (LinearLayout) findViewById(R.id.rank_big_image_layout);
        bigUserImage = (ImageView) findViewById(R.id.rank_big_userimage);
        imageCloseView = (TextView) findViewById(R.id.rank_image_close);

        imageCloseView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing hides the load-more frame together with the overlay and the close view
                // itself, so all three have to be made visible again to reopen it.
                loadMoreView.setVisibility(View.GONE);
                bigImageLayout.setVisibility(View.GONE);
                imageCloseView.setVisibility(View.GONE);
            }
        });

        bigUserImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //去除事件向下传递
                return true;
            }
        });

        initFragments();
    }

    private void initFragments()
    {
        // Pages are built only while the list is empty, so a second call keeps the existing
        // fragments and adapter.
        if (fragments.size() <= 0)
        {
            for (int i = 0; i < tabTitles.size(); i++)
            {
                RankFragment fragment = new RankFragment();

                // With the three titles the loop makes fragments of type daily, weekly and
                // overall; a fourth title would also get overall.
                if (0 == i)
                {
                    //日榜
                    fragment.withType("daily");
                } else if (1 == i)
                {
                    //周榜
                    fragment.withType("weekly");
                } else
                {
                    //总榜
                    fragment.withType("overall");
                }
                LogUtil.logDebug("debug_log", tag + "-->fragment对象=" + fragment);
                fragments.add(fragment);
            }

            pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // The offscreen limit equals the page count (3 here), so every page stays alive on
            // either side of the current one and switching tabs does not rebuild the fragments.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            tabIndicator.setupWithViewPager(viewPager, 0);
        }


    }

}
