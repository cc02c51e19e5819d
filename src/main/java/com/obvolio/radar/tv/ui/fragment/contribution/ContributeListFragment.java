/*
 * Shows a paged, pull-to-refresh list of contribution entries for one anchor id taken from the
 * fragment arguments. Requests go through FollowController, and its results come back as messages
 * on the handler. A 501 message carries a FollowListData whose list either replaces or extends the
 * contributions list, and showContributions then passes that list to the adapter. The page,
 * nextPage, pendingRefresh and hasMore fields decide whether a result replaces or appends, and
 * whether scrolling may ask for another page. onStart and pull-to-refresh reload from page 1, and
 * scrolling to the end requests the following page.
 */
package com.obvolio.radar.tv.ui.fragment.contribution;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.ContributionItem;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.FollowListData;
import com.obvolio.radar.tv.ui.adapter.ContributionAdapter;
import com.obvolio.radar.tv.ui.adapter.OnItemActionListener;
import com.obvolio.radar.tv.ui.adapter.OnPageSelectListener;
import com.obvolio.radar.tv.ui.activity.ImagePreActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.scroll.ScrollLoadListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ContributeListFragment extends Fragment implements OnItemActionListener,OnPageSelectListener{

    private RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;
    /**
     * Sends the list requests. It is created in onCreate with this fragment's handler and released
     * in onDestroy.
     */
    private FollowController loader;
    private String anchorId;
    private Context context;
    private ContributionAdapter adapter;
    private List<ContributionItem> contributions = new ArrayList<>();
    /**
     * Only ever compared with 1. It is 1 until the first replacing result; after that, any result
     * not marked pendingRefresh is appended. Each replace adds one, so after onStart and two
     * refreshes it is 2, and only refresh() puts it back to 1.
     */
    private int page = 1;
    /**
     * Next page number that scrolling will request. It is reset to 2 on each replace and raised by
     * one on each appended result, so pages 2, 3, 4 and 5 follow in order.
     */
    private int nextPage = 2;
    /**
     * Set by refresh() and loadFirstPage() so that the next 501 result replaces the list even
     * though page is no longer 1; cleared once that result is applied.
     */
    private boolean pendingRefresh = false;
    /**
     * Gates scroll loading. It is cleared when a page request is sent and when a page comes back
     * empty, and set again by an appended result or by refresh().
     */
    private boolean hasMore = true;

    /**
     * Receives the results posted by the FollowController, and only code 501 is acted on.
     */
    private BaseHandler handler = new BaseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first stops the pull-to-refresh spinner, so a null body or any other
            // code still ends the refresh animation.
            refreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 501: {
                    FollowListData body = (FollowListData) msg.obj;
                    // A null body is dropped, and no paging field changes.
                    if (body != null) {
                        List<ContributionItem> list = body.getList();
                        if (list != null && list.size() > 0) {
                            // append on paging, replace on the first load or a refresh
                            if (page != 1 && !pendingRefresh) {
                                nextPage += 1;
                                contributions.addAll(list);
                                hasMore = true;
                            } else {
                                // The response's own list object becomes contributions, so later
                                // pages are added into that same list.
                                contributions = list;
                                nextPage = 2;
                                pendingRefresh = false;
                                page += 1;
                            }
                            showContributions(contributions);
                        } else {
                            // An empty or null list leaves hasMore false until refresh(), so
                            // further scroll events send no requests.
                            hasMore = false;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.logDebug("debug_log", "ContributeListFragment-->context=" + context);
        this.context = context;
        handler.setContext(context);

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller gets the application context rather than the fragment's, and it reports
        // back only through the handler.
        loader = new FollowController(App.getAppContext(),handler);
        if (getArguments() != null) {
            // anchorId stays null when there are no arguments, and it is passed to every request
            // as it is.
            anchorId = getArguments().getString("records_get_anchorid");
        }
        if(TextUtils.isEmpty(anchorId)){
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_contribution_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.contribution_list);
        // A vertical LinearLayoutManager gives a single-column list.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        refreshLayout = (PullRefreshLayout)view.findViewById(R.id.recyclerview_contribute_refresh);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logDebug("me", "ContributeListFragment-->onStart");
        // Runs on every onStart, so coming back to the fragment reloads page 1. loadFirstPage marks
        // the request as pending, so that result replaces the list even when page is past 1.
        loadFirstPage();

    }

    private void loadFirstPage() {
        pendingRefresh = true;
        loadPage(1);
    }

    /**
     * Resets every paging field before requesting page 1, so the result replaces the list and
     * scrolling can again reach page 5. Unlike loadFirstPage, it also puts page back to 1.
     */
    private void refresh() {
        page = 1;
        pendingRefresh = true;
        nextPage = 2;
        hasMore = true;
        loadPage(page);
    }

    // loads at most up to page 5, one request at a time
    private void loadNextPage() {
        if (nextPage > 5 || !hasMore) {
            return;
        }
        loadPage(nextPage);
        // Trace: with nextPage 2 and hasMore true, page 2 is requested and hasMore turns false.
        // Another scroll event then returns early until the result appends and sets hasMore true
        // with nextPage 3. Once nextPage reaches 6, no more requests are sent.
        hasMore = false;
    }

    /**
     * The parameter shadows the nextPage field. The page number is sent as a decimal string,
     * together with the literal "total" and the anchor id.
     */
    private void loadPage(int nextPage) {
        loader.loadContributeList("total","" + nextPage,anchorId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound here, after onCreateView has found refreshLayout and recyclerView.
        bindListeners();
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
                loadNextPage();
            }
        });
    }

    private void showContributions(List<ContributionItem> contributionItemList) {
        // Skipped when the fragment is no longer attached to an activity, for example when a
        // result arrives after detach.
        if (getActivity() != null && isAdded()) {
            if (adapter == null) {
                // The adapter is built once, with this fragment as both item-action and avatar
                // listener. Later results only swap its items and redraw the whole list.
                adapter = new ContributionAdapter(getActivity(), contributionItemList,this);
                adapter.setAvatarListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(contributionItemList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onItemAction(View anchor, int action, Object model) {
        // The model is cast without a check, so the adapter must pass ContributionItem objects.
        // Entries without an image URL do nothing.
        ContributionItem contribultion = (ContributionItem) model;
        if (contribultion.getImageUrl() != null && getActivity() != null) {
            startActivity(ImagePreActivity.createIntentFromView(getActivity(), anchor, contribultion.getImageUrl()));
            // Turns off the default window transition, so the image screen opens without one.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller when the fragment is destroyed.
        loader.release();
    }
}
