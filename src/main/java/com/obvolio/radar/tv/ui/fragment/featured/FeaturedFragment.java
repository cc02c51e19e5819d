/*
 * Shows the rooms that are live now, with a banner carousel above them, and keeps the list fresh
 * by polling. loadFeatured sends an asynchronous request for page 1 of up to 100 rooms. At most
 * once a day it also sends a banner query. The OkHttp callbacks never touch views; they post their
 * results to the handler. The handler updates the adapter, stops the refresh spinner and schedules
 * the next poll 30 seconds later. Polls do anything only while the fragment is resumed, and
 * onResume restarts them after the first resume. A host activity gets load and hidden-state events
 * by implementing the nested listener interfaces.
 */
package com.obvolio.radar.tv.ui.fragment.featured;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.EnvFlags;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.NetworkUtil;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.featured.Banner;
import com.obvolio.radar.tv.service.featured.DictBannerResult;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.service.parser.EventListParser;
import com.obvolio.radar.tv.service.parser.RoomInfoParser;
import com.obvolio.radar.tv.ui.adapter.FeaturedAdapter;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 FeaturedFragment
 */
public class FeaturedFragment extends Fragment {
    private String logTag = "FeaturedFragment";
    private FrameLayout rootLayout;
    private RecyclerView recyclerView;
    private FeaturedAdapter adapter;
    /**
     * List handed to the adapter when it is built; later results reach the adapter through
     * setItems rather than through this field.
     */
    private ArrayList<FeaturedItem> items = new ArrayList<>();
    private PullRefreshLayout refreshLayout;

    /**
     * Built on the first offline click and reused for every later one.
     */
    private TwoButtonDialog networkDialog;
    private DataListener dataListener;
    private HiddenListener hiddenListener;
    /**
     * Wall-clock milliseconds of the last successful banner query. It stays 0 until a query
     * succeeds, which forces a query on the first load.
     */
    private long lastDictTime;


    /**
     * Delegates to the adapter, which exists only after onActivityCreated; calling this earlier
     * throws a NullPointerException.
     */
    public boolean hasItems() {
        return adapter.hasItems();
    }

    /**
     * Last visibility reported by onHiddenChanged; it starts true because a fragment is visible
     * until it is hidden.
     */
    public boolean getShown() {
        return shown;
    }

    /**
     * After this, successful loads no longer reach the host through onDataLoaded.
     */
    public void clearDataListener() {
        dataListener = null;
    }

    public void clearHiddenListener() {
        hiddenListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is registered only if it implements the interface; otherwise the field stays
        // null and every callback is skipped.
        if (context instanceof DataListener) {
            dataListener = (DataListener) context;
        }
        if (context instanceof HiddenListener) {
            hiddenListener = (HiddenListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_featured_layout, container, false);
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the poll message is sent, so the handler sees the fragment as resumed.
        resumed = true;
        // The first resume is skipped because onActivityCreated has already started a load. A poll
        // that arrived while paused found resumed false and ended the 30-second chain, so later
        // resumes must start an immediate poll and restart the carousel that onPause stopped.
        if (!firstResume) {
            handler.sendEmptyMessage(MESSAGE_WHAT_FEATURED_POLL);
            if (adapter != null) {
                adapter.startAutoScroll();
            }
        }
        firstResume = false;
    }

    /**
     * 回到顶部
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With resumed false, the next poll message does nothing, so no further poll is scheduled
        // until onResume.
        resumed = false;
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    private boolean shown = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        shown = !hidden;
        if (hiddenListener != null) {
            hiddenListener.onFeaturedHiddenChanged(hidden);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootLayout comes from onCreateView, which runs before this method.
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recyclerView_featured_stream);
        recyclerView.setHasFixedSize(true);
        // 使用一个垂直的线性布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter receives the items list; the click callback decides between the offline
        // dialog and the playback screen.
        adapter = new FeaturedAdapter(getContext(), items, new FeaturedAdapter.OnFeaturedClickListener() {
            @Override
            public void onItemClick(View view, FeaturedItem item) {
                // 点击列表项事件触发的动作

                // 无网络时弹出提示框，否则打开直播页
                if (!NetworkUtil.isConnected(getContext())) {
                    showNetworkDialog(getContext());
                } else {
                    Intent intent = new Intent(getContext(), PullStreamActivity.class);
                    // This putExtra overload compiles only because FeaturedItem is Serializable or
                    // Parcelable.
                    intent.putExtra("featured_item", item);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setBannerClickListener(new FeaturedAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, Banner item) {
                // banner点击跳转的动作
                handleBannerClick(item);

                LogUtil.logInfo(logTag, "banner is clicked--------------》" + item.getTitle());
            }
        });
        refreshLayout = (PullRefreshLayout) rootLayout.findViewById(R.id.recyclerView_featured_swipeRefreshLayout);
        // Pull-to-refresh runs the same load, so it also resets the 30-second poll timer when the
        // result arrives.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeatured(page, pageSize);
            }
        });

        // Initial load; this is why onResume skips its first call.
        loadFeatured(page, pageSize);
    }

    // 处理banner点击事件
    private void handleBannerClick(Banner banner) {
        // A null banner is ignored completely, and no click is reported for it.
        if (banner != null) {
            LogUtil.logDebug("debug_log", logTag + "-->" + "广告条 banner点击事件 type=" + banner.getType());
            // With no activity attached, the method returns before both navigation and the click
            // report.
            if (getActivity() == null) return;
            // Type 1 opens the web page and type 2 starts RadarService; any other type navigates
            // nowhere but is still reported below.
            if (1 == banner.getType()) {
                // banner跳转h5页面
                Intent intent = new Intent(getActivity(), H5Activity.class);
                // In the dev environment a fixed page replaces the banner's jump URL.
                if (EnvFlags.isDevEnv) {
                    intent.putExtra("h5_key", "http://www.streamsite.example/mobile/privacy_policy.html");
                } else {
                    intent.putExtra("h5_key", banner.getJumpUrl());
                }
                startActivity(intent);
            } else if (2 == banner.getType()) {
                // banner开启服务
                Intent intent = new Intent(getActivity(), RadarService.class);
                // In the dev environment a fixed value is sent instead of the banner's uid.
                if (EnvFlags.isDevEnv) {
                    // 测试环境
                    intent.putExtra("banner_watch_stremer", 410310);
                } else {
                    // 正式环境
                    intent.putExtra("banner_watch_stremer", banner.getUid());
                }
                intent.setAction("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE");
                getActivity().startService(intent);
            }
            // 广告条点击事件上传
            NetWorkManager.bannerClick(getActivity(), banner.getId(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body on the OkHttp callback thread.
                    String res = response.body().string();
                    LogUtil.logDebug("debug_log", logTag + "-->banner点击事件 返回结果res = " + res);
                }
            });
        }
    }

    private void showNetworkDialog(Context context) {
        // Built once. setCancelable(false) means only the two buttons, which both just dismiss it,
        // can close it.
        if (networkDialog == null) {
            String tip = getString(R.string.network_interrupt);
            String message = getString(R.string.check_network);
            String button1Name = getString(R.string.cancel);
            String button2Name = getResources().getString(R.string.sure);
            networkDialog = new TwoButtonDialog(context, tip, message, button1Name, button2Name);
            networkDialog.setCancelable(false);
            networkDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1:
                            networkDialog.dismiss();
                            break;
                        case R.id.customdialog_2_button_2:
                            networkDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
        // The isShowing check stops a second show when another click comes in while the dialog is
        // already up.
        if (!networkDialog.isShowing())
            networkDialog.show();
    }

    /**
     * Codes that the network callbacks post to the handler.
     */
    private final static int MESSAGE_WHAT_FEATURED_OK = 10000;
    private final static int MESSAGE_WHAT_FEATURED_FAILED = 10001;
    private final static int MESSAGE_WHAT_FEATURED_POLL = 10002;
    private final static int MESSAGE_WHAT_QUERY_BANNER_OK = 10003;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so the view
     * updates in handleMessage run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_FEATURED_OK:
                    // msg.obj is the ArrayList built in onResponse.
                    ArrayList<FeaturedItem> items = (ArrayList<FeaturedItem>) msg.obj;
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);

                    // Removing before rescheduling keeps at most one poll pending. For example, a
                    // pull-to-refresh 10 s into a 30 s wait drops the old poll, and the next one
                    // fires 30 s after this result.
                    handler.removeMessages(MESSAGE_WHAT_FEATURED_POLL);
                    handler.sendEmptyMessageDelayed(MESSAGE_WHAT_FEATURED_POLL, 30000L);
                    if (dataListener != null) {
                        // hasData is true only for a non-empty list.
                        dataListener.onDataLoaded(items != null && !items.isEmpty());
                    }
                    break;
                case MESSAGE_WHAT_FEATURED_POLL:
                    if (resumed) {
                        loadFeatured(page, pageSize);
                    }
                    break;
                case MESSAGE_WHAT_FEATURED_FAILED:
                    // A failure also reschedules, so polling retries every 30 s after errors.
                    refreshLayout.setRefreshing(false);

                    handler.removeMessages(MESSAGE_WHAT_FEATURED_POLL);
                    handler.sendEmptyMessageDelayed(MESSAGE_WHAT_FEATURED_POLL, 30000L);

                    break;
                case MESSAGE_WHAT_QUERY_BANNER_OK:
                    ArrayList<Banner> banners = (ArrayList<Banner>) msg.obj;
                    if (adapter != null) {
                        // New banners replace the old ones, and the carousel is restarted with
                        // them.
                        adapter.setBanners(banners);
                        adapter.startAutoScroll();
                    }
                    break;
            }
        }
    };

    private boolean resumed = false;
    private boolean firstResume = true;
    /**
     * Every load asks for page 1 with a size of 100; no later page is ever requested.
     */
    private int page = 1;
    private int pageSize = 100;

    // 从服务器端拉取当前正在开播的列表
    private void loadFeatured(int page, int pageSize) {
        // The spinner is turned on here and off only in the OK or FAILED handler case.
        refreshLayout.setRefreshing(true);
        NetWorkManager.getRecently(getContext(), page, pageSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: the handler stops the spinner and schedules a retry.
                handler.obtainMessage(MESSAGE_WHAT_FEATURED_FAILED).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject rsp = new JSONObject(res);
                    // getBoolean throws if "state" is missing or not a boolean; the catch below
                    // turns that into a failure.
                    boolean state = rsp.getBoolean("state");
                    if (state) {
                        List<FeaturedItem> items = new ArrayList<>();
                        JSONArray datas = rsp.getJSONArray("data");
                        // An empty data array still gives an OK message with an empty list, which
                        // clears the screen and reports hasData false.
                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); i++) {
                                // Rooms are parsed one by one in server order.
                                items.add(RoomInfoParser.parse(datas.getJSONObject(i)));
                            }
                        }
                        handler.obtainMessage(MESSAGE_WHAT_FEATURED_OK, items).sendToTarget();
                    } else {
                        handler.obtainMessage(MESSAGE_WHAT_FEATURED_FAILED).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // 请求数据有异常
                    handler.obtainMessage(MESSAGE_WHAT_FEATURED_FAILED).sendToTarget();
                }
                LogUtil.logDebug("debug_log", logTag + "-->" + "首页相关Featured 返回结果=" + res);
            }
        });
        // 分时段拉取广告条数据（查询间隔为一天）
        if ((lastDictTime <= 0) || ((System.currentTimeMillis() - lastDictTime) > 86400000L)) {
            NetWorkManager.anchorInfo(getActivity().getApplication(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.obtainMessage(-MESSAGE_WHAT_QUERY_BANNER_OK).sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String res = response.body().string();
                    LogUtil.logDebug("debug_log", logTag + "--> " + "首页相关getDictBanner 返回结果=" + res);
                    DictBannerResult r = EventListParser.parse(res);
                    if (r == null) {
                        handler.obtainMessage(-MESSAGE_WHAT_QUERY_BANNER_OK).sendToTarget();
                    } else {
                        if (r.isSucceeded()) {
                            ArrayList<Banner> banners = r.getBanners();
                            handler.obtainMessage(MESSAGE_WHAT_QUERY_BANNER_OK, banners).sendToTarget();
                            // The timestamp is recorded only after a successful result has been
                            // posted.
                            lastDictTime = System.currentTimeMillis();
                        } else {
                            handler.obtainMessage(-MESSAGE_WHAT_QUERY_BANNER_OK).sendToTarget();
                        }
                    }

                }
            });
        } else {
            LogUtil.logDebug("debug_log", logTag + "--> " + "首页相关getDictBanner" + "System.currentTimeMillis() - startetDictBannertime" + (System.currentTimeMillis() - lastDictTime));
        }
    }

    /**
     * Called on the handler's thread after each successful room load.
     */
    public interface DataListener {
        void onDataLoaded(boolean hasData);

    }

    /**
     * Receives the hidden flag from every onHiddenChanged call.
     */
    public interface HiddenListener {
        void onFeaturedHiddenChanged(boolean hidden);
    }
}
