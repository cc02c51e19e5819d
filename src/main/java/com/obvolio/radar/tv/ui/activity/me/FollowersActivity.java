/*
 * Lists the followers of the user whose uid arrives in the "anchor_id_to_followers" extra, paging
 * them from FollowController into a RecyclerView that supports pull-to-refresh and
 * scroll-to-load-more. Requests go out through loadPage, and results come back as messages on
 * FollowersHandler, which routes them to handleFollowers or to the follow and unfollow callbacks.
 * The followers list is shared with UserListAdapter, so it is changed in place and the adapter is
 * then notified. Load-more is gated by hasMore and nextPage, which allows at most pages 2 to 5
 * after the first. Row and avatar taps open the live stream or the mini card, but only when
 * can_open_next_level allows it.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.service.anchor.model.FansInfoBean;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.MyFansInfoData;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.ui.adapter.OnRankItemListener;
import com.obvolio.radar.tv.ui.adapter.UserListAdapter;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.scroll.ScrollLoadListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FollowersActivity extends BaseActivity {
    private FollowController followManager;
    private String anchorId;                            // 主播 uid
    private List<FansInfoBean> followers;
    private UserListAdapter adapter;
    private ImageView followImage;
    private FrameLayout loadMoreLayout;
    private PullRefreshLayout refreshLayout;
    private Handler handler;
    private NavigationView navigationView;
    private RecyclerView recyclerView;
    private FansInfoBean selectedItem;                  // 所选择的item
    private boolean refreshing = false;
    /**
     * Stays 1 until a first page has been added, then becomes 2; handleFollowers replaces the list
     * while it is 1 (or while a refresh is running) and appends otherwise.
     */
    private int page = 1;
    /**
     * Page number that the next scroll-to-bottom requests; it grows by one for each non-empty
     * later page, e.g. 2, then 3 once page 2 arrives.
     */
    private int nextPage = 2;
    /**
     * Cleared as soon as a load-more request goes out, so repeated scroll callbacks cannot fire
     * the same page twice; a successful later page, a 502 message or a refresh sets it back to
     * true.
     */
    private boolean hasMore = true;
    /**
     * Read from the intent with a default of true; when false, row and avatar taps do nothing.
     */
    private boolean canOpenNextLevel;                       //  支持点开下一级

    public FollowersActivity() {
        super();
        // Created here so that the adapter built in onCreate holds this same list instance.
        followers = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        initViews();

        anchorId = getIntent().getStringExtra("anchor_id_to_followers");
        canOpenNextLevel = getIntent().getBooleanExtra("can_open_next_level", true);
        LogUtil.logDebug("debug_log", "FollowersActivity-->主播 Id=" + anchorId);

        // The handler must exist before FollowController, which is given it to post results back.
        handler = new FollowersHandler(this);
        followManager = new FollowController(this, handler);

        adapter = new UserListAdapter(this, followers, "follow", itemListener);
        recyclerView.setAdapter(adapter);

        loadFirstPage();
    }


    /**
     * Launch helper; its extra keys must match the ones read in onCreate.
     */
    public static void start(Context context, String anchorId, boolean canOpenNextLevel) {
        Intent intent = new Intent(context, FollowersActivity.class);
        intent.putExtra("anchor_id_to_followers", anchorId);
        intent.putExtra("can_open_next_level", canOpenNextLevel);
        context.startActivity(intent);
    }

    // 获取数据
    private void loadFirstPage() {
        page = 1;
        loadPage(page);
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_followers));
        recyclerView = (RecyclerView) findViewById(R.id.follows);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.follow_refresh);
        loadMoreLayout = (FrameLayout) findViewById(R.id.framelayout_load_more);
        initListeners();
    }

    private void initListeners() {
        recyclerView.addOnScrollListener(new ScrollLoadListener() {
            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    /**
     * load more data when the list is scrolled to the bottom
     */
    private void loadMore() {
        // Worked through: after page 1, nextPage is 2, and each non-empty later page raises it, so
        // once page 5 has arrived nextPage is 6 and this check blocks further requests.
        if (nextPage <= 5 && hasMore) {
            hasMore = false;
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadPage(nextPage);
        }
    }

    private void refreshData() {
        // Resets all paging state, so the reply is treated as a first page and load-more can start
        // again from page 2.
        refreshing = true;
        page = 1;
        nextPage = 2;
        hasMore = true;
        loadPage(1);
    }

    /**
     * The parameter shadows the page field and is sent as a decimal string, e.g. 3 becomes "3".
     */
    private void loadPage(int page) {
        followManager.loadMyFans(anchorId, page + "");
    }

    // 处理数据, 下拉刷新或者加载更多数据的回调
    private void handleFollowers(Message msg) {
        // Stops the pull spinner for every reply, including replies that carry no data.
        refreshLayout.setRefreshing(false);
        if (msg.obj != null) {
            MyFansInfoData data = (MyFansInfoData) msg.obj;
            if (data != null) {
                List<FansInfoBean> fansInfoBeanList = data.getMyFans();
                if (fansInfoBeanList != null && fansInfoBeanList.size() > 0) {
                    // A refresh reply or the very first load replaces the list; page then becomes
                    // 2, so later replies fall through to the append branch.
                    if (refreshing || page == 1) {
                        this.followers.clear();
                        this.followers.addAll(fansInfoBeanList);
                        page++;
                        refreshing = false;
                        loadMoreLayout.setVisibility(View.GONE);
                    } else {
                        // A later page is appended, and nextPage advances so the following scroll
                        // asks for the next page; hasMore reopens load-more.
                        this.followers.addAll(fansInfoBeanList);
                        nextPage++;
                        hasMore = true;
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or missing page stops further load-more until a refresh sets
                    // hasMore again; an empty refresh clears the list.
                    if (refreshing) {
                        this.followers.clear();
                        refreshing = false;
                        adapter.notifyDataSetChanged();
                    }
                    hasMore = false;
                    loadMoreLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Tap handlers handed to the adapter; each one checks the position against the current list
     * size before reading from the list.
     */
    private OnRankItemListener itemListener = new OnRankItemListener() {
        @Override
        public void onRowClick(int position) {
            LogUtil.logDebug("debug_log","FollowersActivityonItem  position=" + position);
            // 点击整体跳转到主播页面
            if (canOpenNextLevel && followers.size() > 0 && followers.size() > position) {
                FansInfoBean bean = followers.get(position);
                // A live status of 1 sends the user straight to the stream with the bean's user
                // info; every other row tap opens the mini card.
                if( bean != null && bean.getUserInfo() != null && bean.getUserInfo().getLiveStatus() == 1 ){
                    // 正在直播 则直接 进入直播界面
                    openStream(bean.getUserInfo());
                }
                else{
                    // 点击整体进入 主播 详情页面
                    openMiniCard(bean);
                }
            }
        }

        @Override
        public void onAvatarClick(View v, int position) {
            LogUtil.logDebug("debug_log","FollowersActivity--> onHeadPortraitClick()=" + position);
            // 点击头像跳转到主播页面
            if (canOpenNextLevel && position != -1 && followers.size() > 0 && followers.size() > position) {
                FansInfoBean bean = followers.get(position);
                if (bean != null) {
                    openMiniCard(bean);
                }
            }
        }

        @Override
        public void onFollowClick(View v, int position) {
            try {
                if (followers.size() > position) {
                    // The chosen bean and its follow icon are kept in fields, so that
                    // onFollowSuccess and onUnfollowSuccess, which run later from the handler,
                    // know what to update.
                    selectedItem = followers.get(position);
                    if (v instanceof ImageView) {
                        followImage = (ImageView) v;
                    }

                    if (selectedItem != null) {
                        // 当前是否是关注状态
                        if (selectedItem.getIsFollow() == 1) {
                            // 取消关注
                            followManager.unfollow(selectedItem.getUid());
                        } else {
                            // 关注
                            followManager.follow(selectedItem.getUid());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Static and holding a weak reference, so queued messages do not keep a finished activity
     * alive; messages that arrive after it is collected are dropped. The constructor casts its
     * context, so it must be given a FollowersActivity.
     */
    private static class FollowersHandler extends BaseHandler {
        WeakReference<FollowersActivity> activityRef;

        public FollowersHandler(Context context) {
            super(context);
            activityRef = new WeakReference<>((FollowersActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FollowersActivity act = activityRef.get();
            if (act == null) {
                return;
            }

            // Routes results by code: 345 carries a fan page in msg.obj, and 348 and 349 report
            // follow and unfollow success.
            switch (msg.what) {
                case 345:
                    act.handleFollowers(msg);
                    break;
                case 348:
                    act.onFollowSuccess();
                    break;
                case 349:
                    act.onUnfollowSuccess();
                    break;
                // A failed later page lets scrolling load it again.
                case 502:
                    // Applies only once a first page exists and no refresh is running; otherwise
                    // the flags are left as they are.
                    if (act.page != 1 && !act.refreshing) {
                        act.hasMore = true;
                        act.loadMoreLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }


    private void onFollowSuccess() {
        // The icon and isFollow are updated only if a follow icon was captured in onFollowClick;
        // the stored favorites count is read, raised by one and written back in either case.
        if (followImage != null) {
            followImage.setImageResource(R.drawable.follow);
            selectedItem.setIsFollow(1);
        }

        // 更新 关注 和 收藏 数量
        SharedPrefsUtil.putInt(this, "tab_me_favorites_num", SharedPrefsUtil.getInt(this, "tab_me_favorites_num") + 1);
    }

    /**
     * Mirror of onFollowSuccess: shows the unfollow icon, sets isFollow to 0 and lowers the stored
     * count by one.
     */
    private void onUnfollowSuccess() {
        if (followImage != null) {
            followImage.setImageResource(R.drawable.unfollow);
            selectedItem.setIsFollow(0);
        }

        // 更新 关注 和 收藏 数量
        SharedPrefsUtil.putInt(this, "tab_me_favorites_num", SharedPrefsUtil.getInt(this, "tab_me_favorites_num") - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller and drops any queued handler messages, so no result is handled
        // after destruction.
        followManager.release();
        handler.removeCallbacksAndMessages(null);
    }

    // 打开进入直播间
    private void openStream(FeaturedItem featuredItem) {
        // 启动播放界面
        Intent intent = new Intent(this, PullStreamActivity.class);
        // The stream screen receives the user info under the featured_item key.
        intent.putExtra("featured_item", featuredItem);
        startActivity(intent);
    }

    //打开 主播的  详情界面
    private void openMiniCard(FansInfoBean bean) {
        // The uid and user info go in as extras, and MiniCardActivity.createIntent adds the image,
        // name, signature and level to the same intent before it is started.
        Intent intent = new Intent(this, MiniCardActivity.class);
        intent.putExtra(UserKeys.uidKey, bean.getUid());
        intent.putExtra("featured_item", bean.getUserInfo());
        MiniCardActivity.createIntent(intent, bean.getUserImg(), bean.getName(), bean.getSignature(), bean.getLvl());
        startActivity(intent);
    }
}
