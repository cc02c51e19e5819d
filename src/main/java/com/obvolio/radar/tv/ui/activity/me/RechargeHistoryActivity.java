/*
 * Shows the user's recharge history as a vertical list that loads page by page. onCreate binds a
 * FollowController to the activity's handler and requests page 1. Pull-to-refresh starts again
 * from page 1, and scrolling to the end requests nextPage. Each reply arrives as a handler
 * message, which resets the refresh and load-more indicators. For a first page or a refresh it
 * replaces the list, otherwise it appends, and then it pushes the list into the adapter. The
 * fields page, nextPage, refreshing and canLoadMore are shared by the listeners and the handler
 * and decide between replacing and appending.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.RechargeHistoryBean;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.RechargeHistoryData;
import com.obvolio.radar.tv.ui.adapter.RechargeHistoryAdapter;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.scroll.ScrollLoadListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 充值记录 Activity
 * </pre>
 */
public class RechargeHistoryActivity extends AppCompatActivity {
    private NavigationView navigation;
    private RecyclerView recyclerView;
    private RechargeHistoryAdapter adapter;
    private PullRefreshLayout refreshLayout;

    private View loadMoreView;
    /**
     * Stays 1 until the first batch of records is applied, then becomes 2; the handler tests page
     * == 1 to choose between replacing and appending.
     */
    private int page = 1;
    private boolean refreshing;
    /**
     * 记录
     */
    private List<RechargeHistoryBean> records = new ArrayList<>();
    private FollowController loader;
    /**
     * Page number that loadMore asks for next; it only advances after a later page has been
     * appended, so an empty reply requests the same page again.
     */
    private int nextPage = 2;
    /**
     * Blocks stacked load-more requests: it is cleared when a request starts and set again by
     * every handler message.
     */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);

        // The controller reports by posting to handler; the field initialiser has already created
        // handler before onCreate runs.
        loader = new FollowController(this, handler);

        initViews();
        initListeners();
        loadFirstPage();
    }

    private void initViews() {
        navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getString(R.string.recharge_history_title));

        recyclerView = (RecyclerView) findViewById(R.id.recharge_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.recharge_history_refresh);
        loadMoreView = findViewById(R.id.framelayout_load_more);

    }

    private void initListeners() {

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

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 先从第一页开始加载
     */
    private void loadFirstPage() {
        loadPage(1);
    }

    private void refresh() {
        // Resets both counters so the refresh reply replaces the list and the next loadMore asks
        // for page 2 again.
        page = 1;
        nextPage = 2;
        refreshing = true;
        loadPage(1);
    }

    private void loadMore() {
        if (canLoadMore) {
            // Cleared before the request so repeated scroll callbacks during a load cannot send
            // the same page twice; the handler turns it back on.
            canLoadMore = false;
            LogUtil.logDebug("debug_log", "RechargeHistoryActivity-->加载更多");
            loadPage(nextPage);
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPage(int page) {
        // The controller takes the page number as text, e.g. 3 is sent as "3".
        loader.loadRechargeHistory(page + "");
    }

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so the spinner and load-more footer are hidden whatever the
            // reply was.
            refreshLayout.setRefreshing(false);

            loadMoreView.setVisibility(View.GONE);
            canLoadMore = true;

            switch (msg.what) {
                case 511:

                    if (msg.obj != null) {
                        RechargeHistoryData data = (RechargeHistoryData) msg.obj;
                        List<RechargeHistoryBean> resultRecords = data.getRechargeBeans();
                        // A later page that arrives while a refresh is pending is dropped; the
                        // refresh's page 1 follows.
                        if (refreshing && data.getNowPage() > 1) {
                            break;
                        }

                        // When the list is null on a later page outside a refresh, canLoadMore is
                        // cleared instead, ending paging until the next handler message resets it.
                        if (resultRecords != null) {
                            // Example: the first reply arrives with page == 1, so the list is
                            // replaced and page becomes 2; loadMore then requests nextPage 2, that
                            // reply is appended and nextPage becomes 3.
                            if (page == 1 || refreshing) {
                                // From here records is the list returned by the response, and
                                // later pages are appended into that same list.
                                records = resultRecords;
                                page++;
                                refreshing = false;
                            } else {
                                records.addAll(resultRecords);
                                nextPage++;
                            }
                         updateAdapter();

                        } else if (page != 1 && !refreshing) {
                            // 没有更多数据
                            canLoadMore = false;
                        }

                    }
                    break;
            }
        }
    };

    private void updateAdapter() {
        // The adapter is created on the first result; afterwards the list is handed over again
        // because a refresh swaps records for a new list.
        if (adapter == null) {
            adapter = new RechargeHistoryAdapter(this, records);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.release();
    }
}
