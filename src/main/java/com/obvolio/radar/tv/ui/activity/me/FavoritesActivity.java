/*
 * Shows a paged list of the users followed by the account whose id arrives in the intent, with
 * pull-to-refresh and load-on-scroll. FollowController sends each result to FavoritesHandler,
 * which routes it by message code to handleFollowList, handleUnfollow, the failure tip or the
 * paging flags. Follow buttons change the row's state and icon at once and then fire the request.
 * The follow total is cached in shared preferences under "tab_me_favorites_num" and is updated
 * from server totals and from successful replies handled in handleUnfollow.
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
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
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

public class FavoritesActivity extends BaseActivity {

    private NavigationView navigationView;
    private RecyclerView recyclerView;
    /**
     * Mutated in place and never reassigned; row clicks index into it with adapter positions.
     */
    private List<FansInfoBean> favorites = new ArrayList<>();
    private PullRefreshLayout refreshLayout;
    private UserListAdapter adapter;
    private boolean refreshing = false;
    private FollowController favoriteApi;
    private Handler handler;
    /**
     * Becomes 2 after the first non-empty reply, which is how handleFollowList tells an initial or
     * refreshed load from an appended one. It is not the number sent to the server.
     */
    private int page = 1;//下拉刷新页 起始1
    /**
     * Rises only when a page is appended, and loadMore stops once it passes 5.
     */
    private int pageIndex = 2;//上拉加载页
    /**
     * Also acts as an in-flight guard: loadMore clears it before each request, and it is set again
     * only when a page is appended or a later page fails.
     */
    private boolean hasMore = true;
    private String anchorId;
    private boolean canOpenNextLevel;
    private int favoritesCount;
    private int selectedPosition = -1;
    private FrameLayout loadMoreView;

    private OnRankItemListener itemListener = new OnRankItemListener() {

        @Override
        public void onFollowClick(View view, int position) {
            if (null != favorites) {
                for (FansInfoBean fansInfoBean : favorites) {
                    LogUtil.logDebug("debug_log", "FavoritesActivity--> 所有我的关注id =" +fansInfoBean.getUserId() );
                }
                FansInfoBean fansInfo = favorites.get(position);
                selectedPosition = position;
                LogUtil.logDebug("debug_log", "FavoritesActivity-->pos =" +selectedPosition);
                LogUtil.logDebug("debug_log", "FavoritesActivity-->取消关注的主播 Id =" +fansInfo.getUserId() );
                if (null != fansInfo) {
                    // State 1 sends an unfollow and any other state sends a follow. The row state
                    // and icon change immediately without waiting for the reply, and the clicked
                    // view must be an ImageView.
                    if (fansInfo.getFollowState() == 1) {
                        favoriteApi.unfollow(fansInfo.getUserId());
                        fansInfo.setFollowState(0);
                        ((ImageView) view).setImageResource(R.drawable.unfollow);
                    } else {
                        favoriteApi.follow(fansInfo.getUserId());
                        fansInfo.setFollowState(1);
                        ((ImageView) view).setImageResource(R.drawable.follow);
                    }
                }
            }
        }

        @Override
        public void onRowClick(int position) {
            LogUtil.logDebug("debug_log", "FavoritesActivityonItem  position=" + position);
            // Rows open only when the intent allowed deeper navigation and the position is inside
            // the list. A featured item with live status 1 opens the stream player, and any other
            // row opens the mini card.
            if (canOpenNextLevel && favorites.size() > 0 && favorites.size() > position) {
                FansInfoBean fansInfo = favorites.get(position);
                if (null != fansInfo && null != fansInfo.getFeaturedItem() && fansInfo.getFeaturedItem().getLiveStatus() == 1) {
                    openLive(fansInfo.getFeaturedItem());
                } else {
                    openMiniCard(fansInfo);
                }
            }
        }

        @Override
        public void onAvatarClick(View view, int position) {
            LogUtil.logDebug("debug_log", "FavoritesActivity--> " + "onHeadPortraitClick()=" + position);
            // The avatar always opens the mini card, never the stream, under the same navigation
            // and bounds checks.
            if (canOpenNextLevel && position != -1 && favorites.size() > 0 && favorites.size() > position) {
                FansInfoBean fansInfo = favorites.get(position);
                if(fansInfo != null){
                    openMiniCard(fansInfo);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        initViews();
        // This key must match the one written in start(), spelling included.
        anchorId = getIntent().getStringExtra("ahchor_id_to_favorites");
        // Defaults to true, so callers that omit the extra still allow opening rows.
        canOpenNextLevel = getIntent().getBooleanExtra("can_open_next_level",true);

        LogUtil.logDebug("debug_log", "FavoritesActivity-->主播 Id="+ anchorId);

        // The handler is created before the controller because the controller is built with it and
        // posts its results to it.
        handler = new FavoritesHandler(this);
        favoriteApi = new FollowController(this, handler);

        adapter = new UserListAdapter(this, favorites, "", itemListener);
        recyclerView.setAdapter(adapter);

        loadFirstPage();
    }

    public static void start(Context context, String userId, boolean canOpenNextLevel) {
        Intent intent = new Intent(context, FavoritesActivity.class);
        intent.putExtra("ahchor_id_to_favorites", userId);
        intent.putExtra("can_open_next_level", canOpenNextLevel);
        context.startActivity(intent);
    }

    private void initViews() {
        initTipView();
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(this.getResources().getString(R.string.me_favorites));
        recyclerView = findViewById(R.id.favorites);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.favorites_refresh);
        bindListeners();
        // Cached count from an earlier visit; it is replaced by the server total when a list reply
        // arrives.
        favoritesCount = SharedPrefsUtil.getInt(this, "tab_me_favorites_num");

        loadMoreView = findViewById(R.id.framelayout_load_more);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.addOnScrollListener(new ScrollLoadListener() {

            @Override
            public void onLoadMore() {
                super.onLoadMore();
                loadMore();
            }
        });
    }

    /**
     * Page 1 is requested while the page field is still 1, so its reply replaces the list.
     */
    private void loadFirstPage() {
        requestPage(1);
    }

    private void loadMore() {
        // Caps scrolling at page 5. pageIndex starts at 2 and rises after each appended page, so
        // once page 5 arrives it is 6 and further scrolls return here.
        if (pageIndex > 5) {
            return;
        }
        if (hasMore) {
            // Cleared before the request so repeated scroll callbacks while a request is pending
            // do not send the same page twice.
            hasMore = false;
            loadMoreView.setVisibility(View.VISIBLE);
            LogUtil.logDebug("debug_log", "FavoritesActivity-->" + "loadMorePage=" + pageIndex);
            requestPage(pageIndex);
        }
    }

    private void refresh() {
        // Resetting page to 1 and the paging flags makes the reply replace the list and allows
        // scrolling from page 2 again.
        refreshing = true;
        page = 1;
        pageIndex = 2;
        hasMore = true;
        requestPage(1);
    }

    private void requestPage(int page) {
        // The parameter shadows the page field; the field is not what gets sent.
        favoriteApi.loadMyFollows(anchorId, page+"");
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void handleFollowList(Message message) {
        // Any reply ends the refresh spinner, even one without a payload.
        stopRefreshing();
        if(null != message.obj ){
            MyFansInfoData myFansInfoData = (MyFansInfoData) message.obj;
            if (myFansInfoData != null) {
                favoritesCount = myFansInfoData.getTotalNum();
                SharedPrefsUtil.putInt(this, "tab_me_favorites_num",favoritesCount);

                List<FansInfoBean> fansInfos = myFansInfoData.getMyFans();
                if (fansInfos != null && fansInfos.size() > 0) {
                    loadMoreView.setVisibility(View.GONE);
                    // A refresh and the first load both replace the list. Any other non-empty
                    // reply is appended, advancing pageIndex and allowing loadMore again.
                    if (refreshing || page == 1) {
                        favorites.clear();
                        favorites.addAll(fansInfos);
                        refreshing = false;
                        page++;
                    } else {
                        favorites.addAll(fansInfos);
                        pageIndex++;
                        hasMore = true;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page stops further scroll loads. During a refresh it also clears
                    // the list, so rows from before the refresh are not left showing.
                    if (refreshing) {
                        favorites.clear();
                        refreshing = false;
                        adapter.notifyDataSetChanged();
                    }
                    hasMore = false;
                    loadMoreView.setVisibility(View.GONE);
                }
            }else {
                loadMoreView.setVisibility(View.GONE);
            }
        }
    }

    private void handleUnfollow(Message message) {
        if (null != message.obj) {
            ChangeFollowStateData changeFollowData = (ChangeFollowStateData) message.obj;
            // Only a reply whose state is true lowers the cached total, and the total is
            // decremented locally rather than reloaded.
            if (changeFollowData.isState()) {
                favoritesCount--;
                SharedPrefsUtil.putInt(this, "tab_me_favorites_num",favoritesCount);
            }
        }
    }

    private void showUnfollowFailure() {
        showTip(getString(R.string.unfollow_failure), handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void openLive(FeaturedItem item) {
        Intent intent = new Intent(this, PullStreamActivity.class);
        intent.putExtra("featured_item", item);
        startActivity(intent);
    }

    private void openMiniCard(FansInfoBean fansInfo){
        Intent intent = new Intent(this, MiniCardActivity.class);
        intent.putExtra(UserKeys.uidKey, fansInfo.getUserId());
        intent.putExtra("featured_item", fansInfo.getFeaturedItem());

        MiniCardActivity.createIntent(intent, fansInfo.getAvatar(), fansInfo.getNickname(), fansInfo.getSignature(), fansInfo.getLevel());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        favoriteApi.release();
        // Passing null removes every pending callback and message, so no queued result reaches the
        // destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a weak reference so queued messages do not keep the activity alive; once the
     * activity is collected, messages are dropped. The constructor casts its context, so it must
     * be given a FavoritesActivity.
     */
    private static class FavoritesHandler extends BaseHandler {

        WeakReference<FavoritesActivity> activityRef;

        public FavoritesHandler(Context context) {
            super(context);
            this.activityRef = new WeakReference<FavoritesActivity>((FavoritesActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FavoritesActivity activity = activityRef.get();
            if (null != activity) {
                switch (msg.what) {
                    case 345:
                        activity.handleFollowList(msg);
                        break;
                    case 349:
                        activity.handleUnfollow(msg);
                        break;
                    case -349:
                        activity.showUnfollowFailure();
                        break;
                    // Only stops the refresh indicator; the list and paging flags stay as they
                    // were.
                    case 506:
                        activity.stopRefreshing();
                        break;
                    // A failed later page lets scrolling load it again.
                    case 502:
                        // page is 1 only before the first non-empty reply or after a refresh
                        // reset, so a failed first load or refresh leaves hasMore untouched.
                        if (activity.page != 1 && !activity.refreshing) {
                            activity.hasMore = true;
                            activity.loadMoreView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }
}
