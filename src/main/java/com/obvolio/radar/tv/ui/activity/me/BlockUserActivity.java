/*
 * Shows a paged list of blocked users with pull-to-refresh and scroll-to-load, and lets each row
 * be toggled between blocked and unblocked. Requests go through RelationshipClient, whose replies
 * come back on a static handler that holds the activity weakly; message 513 carries a page of
 * users and 514 the result of an unblock. The page counter, the refreshing flag and canLoadMore
 * are shared by the refresh, load-more and result paths. page always names the next page to
 * request, and it advances only when a non-null list arrives.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.BlockedUser;
import com.obvolio.radar.tv.service.mute.request.RelationshipClient;
import com.obvolio.radar.tv.service.mute.response.OperationResult;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.OnPageSelectListener;
import com.obvolio.radar.tv.ui.adapter.SpecialUserAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.scroll.ScrollLoadListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlockUserActivity extends BaseActivity implements OnPageSelectListener {

    private NavigationView navigationView;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SpecialUserAdapter adapter;
    private RelationshipClient blockService;
    private boolean refreshing;
    /**
     * Passed to the adapter in initViews; it is changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<BlockedUser> blockedUsers = new ArrayList<>();

    private ActivityHandler handler;
    /** 当前分页加载的页数*/
    private int page = 1;

    /** 是否还能加载更多 */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);

        initViews();
        // The handler is created before the client that posts to it, and initListeners runs after
        // both, so refresh and load-more can send requests.
        handler = new ActivityHandler(this);
        blockService = new RelationshipClient(getApplicationContext(), handler);
        initListeners();
        loadFirstPage();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.block_user));

        refreshLayout = (PullRefreshLayout) findViewById(R.id.block_refresh);
        recyclerView  = (RecyclerView) findViewById(R.id.block_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpecialUserAdapter(this, blockedUsers, 2);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BlockUserActivity.this.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new ScrollLoadListener() {
            @Override
            public void onLoadMore() {
                BlockUserActivity.this.onLoadMore();
            }
        });
    }

    private void loadFirstPage() {
        requestBlockList(1);
    }

    /**
     * The page is passed explicitly; the page field is not changed here but in handleBlockList.
     */
    private void requestBlockList(int page) {
        blockService.getUserList("blockUser ",page);
    }

    private void onRefresh() {
        // refreshing makes the next result replace the list even if page has moved past 1 in the
        // meantime.
        refreshing = true;
        page = 1;
        canLoadMore = true;
        requestBlockList(page);
    }

    private void onLoadMore() {
        LogUtil.logDebug("debug_log","BlockUserActivity -->加载更多 canloadMore ="+canLoadMore);
        // Because page is the next page to fetch, loading stops once page 5 has arrived and page
        // becomes 6. A null list also stops it by clearing canLoadMore.
        if (page <= 5 && canLoadMore) { // 最多加载5页
            requestBlockList(page);
        }
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void showUnblockResult(boolean isUnblockSuccess) {
        if (isUnblockSuccess) {
            ToastUtil.showToast(getApplicationContext(), "取消拉黑成功");
        } else {
            ToastUtil.showToast(getApplicationContext(), "取消拉黑失败");
        }
    }

    private void handleBlockList(List<BlockedUser> users) {
        if (users != null) {
            // 把屏蔽列表填充进去
            if (page == 1 || refreshing) { // 第一页或是刷新得到的列表
                refreshing = false;
                blockedUsers.clear();
                blockedUsers.addAll(users);
            } else { // 其他页补充的数据
                blockedUsers.addAll(users);
            }
            // Advances after every non-null list, even an empty one; for example, loading page 1
            // makes the next request page 2.
            page++;
        } else {
            // A null list clears the rows and stops further loading until onRefresh sets
            // canLoadMore again.
            blockedUsers.clear();
            canLoadMore = false;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so that none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageSelected(int position) {
        unblockUser(position);
    }

    private void unblockUser(int position) {
        // Positions outside the current list are ignored.
        if (blockedUsers.size() > 0 && blockedUsers.size() > position) {
            BlockedUser user = blockedUsers.get(position);
            // The row flips state: a blocked user is removed from the blacklist, otherwise added
            // to it. The adapter toggles the row at once, without waiting for the server reply.
            if (user.isBlocked()) { // 已屏蔽,则取消屏蔽
                blockService.removeFromBlackList(user.getRoomId(), user.getTargetId());
            } else {
                blockService.setBlackList(user.getRoomId(), user.getTargetId());
            }
            adapter.toggleMute(recyclerView, position);
        }
    }

    /**
     * Static, with only a weak reference, so a pending message does not keep a finished activity
     * alive.
     */
    private static class ActivityHandler extends Handler{

        private WeakReference<BlockUserActivity> activityRef;

        public ActivityHandler(Context context) {
            activityRef = new WeakReference<BlockUserActivity>((BlockUserActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlockUserActivity activity = activityRef.get();
            // Every message stops the refresh spinner first, whatever its type; if the activity is
            // gone, the message is ignored.
            if(activity != null) {
                activity.stopRefreshing();
            }else{
                return;
            }
            switch (msg.what) {
                case 513: {
                    // A message with a null obj leaves the list untouched.
                    if(msg.obj != null){
                        List<BlockedUser> list = (List<BlockedUser>)msg.obj;
                        if(list != null){
                            activity.handleBlockList(list);
                        }else{
                            activity.handleBlockList(null);
                        }
                    }
                    break;
                }
                case 514: { // 取消屏蔽
                    // Only an OperationResult payload produces the success or failure toast.
                    if(msg.obj != null && msg.obj instanceof OperationResult) {
                        OperationResult result = (OperationResult)msg.obj;
                        activity.showUnblockResult(result.isSuccess());
                    }
                    break;
                }
            }
        }
    }

}
