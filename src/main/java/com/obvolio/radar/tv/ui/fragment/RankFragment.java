/*
 * Shows a ranking list that loads page by page, with pull-to-refresh and load-more on scroll.
 * Requests go through a FollowController, which replies through RankHandler. A message with code
 * 344 carrying FansListData delivers one page to handleData. The field page always holds the next
 * page to ask for: handleData replaces the list for page 1 or a refresh, appends otherwise, then
 * advances page. Row, follow and avatar taps open other activities or send follow changes. The
 * host activity must be a RankActivity.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.service.anchor.model.StreamInfoBean;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.FansListData;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.ui.activity.RankActivity;
import com.obvolio.radar.tv.ui.activity.ImagePreActivity;
import com.obvolio.radar.tv.ui.activity.me.MiniCardActivity;
import com.obvolio.radar.tv.ui.adapter.OnRankItemListener;
import com.obvolio.radar.tv.ui.adapter.RankAdapter;
import com.obvolio.radar.tv.ui.view.scroll.ScrollLoadListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RankFragment extends Fragment {
	
	private RecyclerView recyclerView;
	private RankAdapter adapter;
	private PullRefreshLayout refreshLayout;
	private RankActivity activity;
	private FollowController presenter;
	private Handler handler;
	
	private List<StreamInfoBean> rankItems = new ArrayList<StreamInfoBean>();
	/**
	 * Replaced in onCreate by the "type" argument from withType; if the arguments lack that key,
	 * getString yields null.
	 */
	private String rankType = "daily";
	/**
	 * Next page number to request, starting at 1.
	 */
	private int page = 1;
	/**
	 * Set by refresh and cleared by the next delivered page, so that reply replaces the list
	 * instead of appending.
	 */
	private boolean refreshing = false;
	private boolean finished = false;
	private Context context;
	
	public RankFragment() {
	}
	
	/**
	 * Returns this so the type can be set right after construction in one expression.
	 */
	public RankFragment withType(String type){
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		setArguments(bundle);
		
		return this;
	}
	
	/**
	 * Example: page 1 brings 20 rows, the list is replaced and page becomes 2. A scroll load asks
	 * for 2 and appends 20 more, giving 40 rows with page at 3. The handler only calls this with a
	 * non-null list.
	 */
	private void handleData(List<StreamInfoBean> list) {
		Log.d("RanksFragment", "onReceiveData : " + (list == null ? "null" : "has data"));
		if (page == 1 || refreshing) {
			refreshing = false;
			rankItems.clear();
			rankItems.addAll(list);
		} else {
			rankItems.addAll(list);
		}
		
		// page advances once per delivered reply, not once per request sent.
		page ++;
		adapter.notifyDataSetChanged();
	}
	
	private void setRefreshing(boolean refreshing){
		refreshLayout.setRefreshing(refreshing);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the host is not a RankActivity.
		activity = (RankActivity) context;
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			rankType = bundle.getString("type");
		}
		// onAttach has already stored context, which the controller needs here.
		handler = new RankHandler(this);
		presenter = new FollowController(context, handler);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.logDebug("debug_log", "RanksFragment" + "--> onCreateView ");
		View view = inflater.inflate(R.layout.fragment_ranks, container, false);
		recyclerView	= (RecyclerView) view.findViewById(R.id.rank_recyclerview);
		refreshLayout 	= (PullRefreshLayout) view.findViewById(R.id.recyclerView_periodrank_swipeRefreshLayout);
		
		recyclerView.setHasFixedSize(true);
		// 线性方式布局
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// The adapter holds rankItems itself, so handleData's clear and addAll followed by
		// notifyDataSetChanged update the shown rows.
		adapter = new RankAdapter(activity, rankItems);
		recyclerView.setAdapter(adapter);
		adapter.setOnRankItemListener(itemListener);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.logDebug("debug_log", "RanksFragment" + "-->" + "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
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
				LogUtil.logDebug("debug_log", "RanksFragment-->load more");
				// 最多加载 5 页
				if (page <= 5) {
					// Pages 1 to 5 pass the check. After page 5 arrives, page is 6 and scroll
					// loads stop, though refresh resets page to 1.
					loadNextPage();
				}
			}
		});
		
		// Runs after onCreateView, so the adapter exists before any reply can reach handleData.
		loadFirstPage();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.logDebug("debug_log", "RanksFragment" + "--> onActivityCreated ");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the controller when the fragment is destroyed.
		presenter.release();
	}
	
	private void loadFirstPage(){
		requestPage(1);
	}
	
	/**
	 * Both flags are set before the request so the reply replaces the rows, whatever page was
	 * reached.
	 */
	public void refresh() {
		refreshing = true;
		page = 1;
		loadFirstPage();
	}
	
	public void loadNextPage(){
		// page already points past the last delivered page, so this asks for the following one.
		requestPage(page);
	}
	
	/**
	 * The parameter shadows the field; the number is sent as a string.
	 */
	private void requestPage(int page){
		if (!finished) {
			presenter.loadPeriodRank(String.valueOf(page), "", rankType);
		}
	}
	
	/**
	 * Copies the row into a FeaturedItem under "featured_item", pairing getters and setters as
	 * written. For example getTitle feeds setUid, the same value used as the user id in follow
	 * calls and the uidKey extra.
	 */
	private void putRankItemExtra(StreamInfoBean item, Intent intent) {
		FeaturedItem featuredItem = new FeaturedItem();
		featuredItem.setId(item.getStreamId());
		featuredItem.setCover(item.getCoverUrl());
		featuredItem.setUid(item.getTitle());
		featuredItem.setName(item.getAddress());
		featuredItem.setAvatar(item.getLocation());
		featuredItem.setRank(item.getRank());
		featuredItem.setPullUrl(item.getRoomNotice());
		featuredItem.setLiveStatus(item.getFansCount());
		intent.putExtra("featured_item", featuredItem);
	}
	
	/**
	 * maxLevel serves as the follow flag here. 1 shows the unfollow drawable and becomes 0; any
	 * other value shows the follow drawable and becomes 1.
	 */
	private void updateFollowIcon(ImageView followView, StreamInfoBean item) {
		if (item.getMaxLevel() == 1) {
			followView.setImageResource(R.drawable.unfollow);
			item.setMaxLevel(0);
		} else {
			followView.setImageResource(R.drawable.follow);
			item.setMaxLevel(1);
		}
	}
	
	/**
	 * Static and weakly referencing the fragment, so queued messages do not keep a destroyed
	 * fragment alive; replies after that are dropped.
	 */
	private static class RankHandler extends Handler{
		private WeakReference<RankFragment> fragmentRef;
		
		public RankHandler(RankFragment fragment){
			fragmentRef = new WeakReference<RankFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {	
			super.handleMessage(msg);
			RankFragment fragment = fragmentRef.get();
			
			if (fragment != null) {
				// Any message stops the refresh spinner, even one with an unhandled code.
				fragment.setRefreshing(false);
			}
			
			switch (msg.what) {
				// 344 is the only code that delivers rows; other codes only stop the spinner.
				case 344:
					if (msg.obj != null && msg.obj instanceof FansListData) {
						List<StreamInfoBean> list = ((FansListData) msg.obj).getList();
						if (list != null && fragment != null) {
							// 将解析后的list传给UI
							fragment.handleData(list);
						}
					}
					break;
				default:
					break;
			}
		}
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * promotion is the row position reported by the adapter.
	 */
	private OnRankItemListener itemListener = new OnRankItemListener() {
		
		@Override
		public void onFollowClick(View followView, int promotion) {
			LogUtil.logDebug("debug_log", "RanksFragment"
					+ "-->" + "OnFollowClick" + " +position=" + promotion);
			
			// Skips positions at or past the end of the list.
			if (rankItems != null && promotion < rankItems.size()) {
				StreamInfoBean item = rankItems.get(promotion);
				if (item != null) {
					// Read before updateFollowIcon flips the flag. Example: 1 means followed, so
					// the icon flips and unfollow is sent. A value other than 0 or 1 flips the
					// icon to 1 but sends no request.
					int follow = item.getMaxLevel();
					updateFollowIcon((ImageView)followView, item);
					if (follow == 1) {
						presenter.unfollow(item.getTitle());
					} else if (follow == 0) {
						presenter.follow(item.getTitle());
					}
				}
			}
		}
		
		@Override
		public void onRowClick(int promotion) {
			// The intent is built first, but the activity starts only for a valid position.
			Intent intent = new Intent(context, MiniCardActivity.class);
			// The check keeps promotion below the list size before get().
			if (rankItems != null && promotion < rankItems.size()) {
				StreamInfoBean item = rankItems.get(promotion);
				intent.putExtra(UserKeys.uidKey, item.getTitle());
				putRankItemExtra(item, intent);
				MiniCardActivity.createIntent(intent, item.getLocation(), item.getAddress(),
						item.getOwnerName(), item.getOnlineCount());
				startActivity(intent);
			}
		}
		
		@Override
		public void onAvatarClick(View view, int promotion) {
			if (rankItems != null && promotion < rankItems.size()) {
				StreamInfoBean item = rankItems.get(promotion);
				Activity activity = getActivity();
				if (item != null && activity != null) {
					Intent intent = ImagePreActivity.createIntentFromView(activity,
							view, item.getLocation());
					startActivity(intent);
					// Passing 0 for both animations turns off the transition between activities.
					activity.overridePendingTransition(0, 0);
				}
			}
		}
	};
}
