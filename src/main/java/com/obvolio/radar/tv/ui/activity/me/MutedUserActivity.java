/*
 * Lists muted users in pages fetched through RelationshipClient, with pull-to-refresh and
 * scroll-to-load. Requests go out on the first load, on refresh and on load-more. Replies return
 * as Messages to MutedUserHandler, which stops the refresh spinner and passes lists to
 * onMutedUsersLoaded or unmute results to a toast. The page counter and the refreshing and
 * canLoadMore flags are shared between the request side and the reply side. Selecting a row
 * through the adapter sends a mute or unmute request and toggles that row in place.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.mute.request.RelationshipClient;
import com.obvolio.radar.tv.service.mute.response.OperationResult;
import com.obvolio.radar.tv.service.featured.BlockedUser;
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

public class MutedUserActivity extends BaseActivity implements OnPageSelectListener {

    private NavigationView navigationView;

    private PullRefreshLayout refreshLayout;
    private RecyclerView muteList;

    private SpecialUserAdapter adapter;
    private Handler handler;
    private RelationshipClient muteManager;

    /**
     * The adapter holds this same list object, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<BlockedUser> mutedUsers = new ArrayList<>();

    /////////////////////////////////////////////////////////
    // Life Cycle
    /////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muted_user);
        initViews();
        // The handler must exist before the client, which is built with it.
        handler = new MutedUserHandler(this);
        muteManager = new RelationshipClient(getApplicationContext(), handler);
        bindListeners();
        loadFirstPage();
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MutedUserActivity.this.onRefresh();
            }
        });

        muteList.addOnScrollListener(new ScrollLoadListener() {
            @Override
            public void onLoadMore() {
                MutedUserActivity.this.onLoadMore();
            }
        });
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.meted_user));
        refreshLayout = (PullRefreshLayout) findViewById(R.id.muted_refresh);
        muteList = (RecyclerView) findViewById(R.id.block_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        muteList.setHasFixedSize(true);
        muteList.setLayoutManager(layoutManager);

        adapter = new SpecialUserAdapter(this, mutedUsers, 1);
        muteList.setAdapter(adapter);
        // Row selections come back through onPageSelected.
        adapter.setListener(this);
    }

    private void loadFirstPage() {
        requestPage(1);
    }

    private void requestPage(int pageIndex) {
        // Sends a fixed list-type string together with the page number, which starts at 1.
        muteManager.getUserList("muteUser ", pageIndex);
    }

    /**
     * Next page to request; it goes up by one after each non-null list reply.
     */
    private int page = 1;
    private boolean canLoadMore = true;

    /**
     * Resetting to page 1 and setting refreshing makes the next reply replace the list rather than
     * append to it.
     */
    private void onRefresh() {
        refreshing = true;
        page = 1;
        requestPage(page);
    }

    private void onLoadMore() {
        LogUtil.logDebug("debug_log","MutedUserActivity -->加载更多 canloadMore =" + canLoadMore);
        // Example: after five pages have loaded, page is 6 and further scroll loads do nothing.
        // Loading also stops after a null reply has cleared canLoadMore.
        if (page > 5 || !canLoadMore) {
            return;
        }
        requestPage(page);
    }

    private boolean refreshing;

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Page 1 or a refresh replaces the contents, and later pages append. Example: after the first
     * load page is 2, so a load-more reply appends and sets page to 3. A null list clears the rows
     * and turns load-more off.
     */
    private void onMutedUsersLoaded(List<BlockedUser> users) {
        if (users != null) {
            if (page == 1 || refreshing) {
                refreshing = false;
                mutedUsers.clear();
                mutedUsers.addAll(users);
            } else {
                mutedUsers.addAll(users);
            }
            page++;
        } else {
            mutedUsers.clear();
            canLoadMore = false;
        }
        adapter.notifyDataSetChanged();
    }

    private void showUnmuteResult(boolean success) {
        if (success) {
            ToastUtil.showToast(getApplicationContext(), "取消禁言成功");
        } else {
            ToastUtil.showToast(getApplicationContext(), "取消禁言失败");
        }
    }

    ////////////////////////////////////////////////////////////////
    // CallBack
    ///////////////////////////////////////////////////////////////

    private static class MutedUserHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding a finished activity; handling is
         * skipped once it has been collected.
         */
        private WeakReference<MutedUserActivity> activityRef;

        public MutedUserHandler(Context context) {
            // The cast requires the context to be a MutedUserActivity.
            activityRef = new WeakReference<>((MutedUserActivity) context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MutedUserActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Runs for every message code, so any reply ends the pull-to-refresh spinner.
            activity.stopRefreshing();
            switch (msg.what) {
                // List reply; a message without a payload is ignored.
                case 513: {
                    if (msg.obj != null) {
                        List<BlockedUser> users = (List<BlockedUser>) msg.obj;
                        if (users != null) {
                            activity.onMutedUsersLoaded(users);
                        } else {
                            activity.onMutedUsersLoaded(null);
                        }
                    }
                    break;
                }
                // Unmute reply; only an OperationResult payload produces a toast.
                case 514: {
                    if (msg.obj != null && msg.obj instanceof OperationResult) {
                        OperationResult result = (OperationResult) msg.obj;
                        activity.showUnmuteResult(result.isSuccess());
                    }
                    break;
                }
            }
        }
    }

    /////////////////////////////////////////////////////////
    // Mute
    /////////////////////////////////////////////////////////

    @Override
    public void onPageSelected(int position) {
        toggleMute(position);
    }

    private void toggleMute(int position) {
        // Positions outside the current list are ignored.
        if (mutedUsers.size() > 0 && mutedUsers.size() > position) {
            BlockedUser user = mutedUsers.get(position);
            LogUtil.logDebug("debug_log", "MutedUserActivity-->lists=" + mutedUsers.getClass());
            // A blocked user gets an unmute request and any other user a mute request; the row
            // toggles at once, without waiting for the reply.
            if (user.isBlocked()) {
                muteManager.unMuteUser(user.getRoomId(), user.getTargetId());
            } else {
                muteManager.mute(user.getRoomId(), user.getTargetId());
            }
            adapter.toggleMute(muteList, position);
        }
    }

    ////////////////////////////////////////////////////////////////
    // Call Back
    ///////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none is handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }

}
