/*
 * Shows the live rooms of followed streamers in the same list layout, with an empty-state view
 * when there are none. loadFollowLive sends a request for page 1 of up to 100 rooms. Its OkHttp
 * callbacks post results to the handler. The handler fills the adapter, shows or hides the
 * empty-state view, stops the refresh spinner and schedules the next poll 30 seconds later. Polls
 * load only while the fragment is resumed, and onResume restarts them after the first resume. Host
 * activities get load and hidden-state events through the nested listener interfaces.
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
import android.widget.LinearLayout;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.EnvFlags;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.NetworkUtil;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.featured.Banner;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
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

public class MyFollowFragment extends Fragment {
    private String logTag = "FeaturedFragment";
    private FrameLayout rootLayout;
    private RecyclerView recyclerView;
    private FeaturedAdapter adapter;
    /**
     * List handed to the adapter when it is built; later results go through setItems.
     */
    private ArrayList<FeaturedItem> items = new ArrayList<>();
    private PullRefreshLayout refreshLayout;

    /**
     * Built on the first offline click and reused for later ones.
     */
    private TwoButtonDialog networkDialog;
    private DataListener dataListener;
    private HiddenListener hiddenListener;
    private long lastDictTime;
    /**
     * Empty-state view. It is shown at startup and after any successful load that returns no
     * rooms.
     */
    private LinearLayout noDataView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is registered only if it implements the interface; otherwise its callbacks are
        // skipped.
        if (context instanceof DataListener) {
            dataListener = (DataListener) context;
        }
        if (context instanceof HiddenListener) {
            hiddenListener = (HiddenListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_featured_layout, container, false);
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The first resume is skipped because onActivityCreated already loads. Later resumes
        // restart the poll chain that stopped while paused, and restart the carousel.
        if (!firstResume) {
            handler.sendEmptyMessage(MESSAGE_WHAT_FEATURED_POLL);
            if (adapter != null) {
                adapter.startAutoScroll();
            }
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With resumed false, the next poll message does nothing, so the 30-second chain stops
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
        // The host hears about this through onFollowHiddenChanged, not onFeaturedHiddenChanged.
        shown = !hidden;
        if (hiddenListener != null) {
            hiddenListener.onFollowHiddenChanged(hidden);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recyclerView_featured_stream);
        recyclerView.setHasFixedSize(true);
        // 使用一个垂直的线性布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // A tap shows the offline dialog when there is no connection; otherwise it opens
        // PullStreamActivity with the room.
        adapter = new FeaturedAdapter(getContext(), items, new FeaturedAdapter.OnFeaturedClickListener() {
            @Override
            public void onItemClick(View view, FeaturedItem item) {
                // 点击列表项事件触发的动作

                // 无网络时弹出提示框，否则打开直播页
                if (!NetworkUtil.isConnected(getContext())) {
                    showNetworkDialog(getContext());
                } else {
                    Intent intent = new Intent(getContext(), PullStreamActivity.class);
                    intent.putExtra("featured_item", item);
                    startActivity(intent);
                }
            }
        });

        // 没有我的关注的时候
        noDataView = (LinearLayout) rootLayout.findViewById(R.id.no_data_tips);
        // Visible before the first load, so the tips show until rooms arrive. A failed load leaves
        // the view as it was.
        noDataView.setVisibility(View.VISIBLE);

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
        // Pull-to-refresh runs the same load as polling and resets the poll timer when the result
        // arrives.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFollowLive(page, pageSize);
            }
        });
        loadFollowLive(page, pageSize);
    }

    // 处理banner点击事件
    private void handleBannerClick(Banner banner) {
        // A null banner is ignored, and no click is reported for it.
        if (banner != null) {
            LogUtil.logDebug("debug_log", logTag + "-->" + "广告条 banner点击事件 type=" + banner.getType());
            // With no activity attached, the method returns before both navigation and the click
            // report.
            if (getActivity() == null) return;
            // Type 1 opens the web page and type 2 starts RadarService; other types only get the
            // click report.
            if (1 == banner.getType()) {
                // banner跳转h5页面
                Intent intent = new Intent(getActivity(), H5Activity.class);
                if (EnvFlags.isDevEnv) {
                    intent.putExtra("h5_key", "http://www.streamsite.example/mobile/privacy_policy.html");
                } else {
                    intent.putExtra("h5_key", banner.getJumpUrl());
                }
                startActivity(intent);
            } else if (2 == banner.getType()) {
                // banner开启服务
                Intent intent = new Intent(getActivity(), RadarService.class);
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
                    String res = response.body().string();
                    LogUtil.logDebug("debug_log", logTag + "-->banner点击事件 返回结果res = " + res);
                }
            });
        }
    }

    private void showNetworkDialog(Context context) {
        // Built once and not cancelable; both buttons just dismiss it.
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
        // Prevents a second show when another click comes in while the dialog is open.
        if (!networkDialog.isShowing())
            networkDialog.show();
    }

    private final static int MESSAGE_WHAT_FEATURED_OK = 10000;
    private final static int MESSAGE_WHAT_FEATURED_FAILED = 10001;
    private final static int MESSAGE_WHAT_FEATURED_POLL = 10002;
    private final static int MESSAGE_WHAT_QUERY_BANNER_OK = 10003;

    /**
     * Handler() binds to the looper of the constructing thread, so view updates here run there
     * rather than on the OkHttp thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_FEATURED_OK:
                    ArrayList<FeaturedItem> items = (ArrayList<FeaturedItem>) msg.obj;
                    // A null or empty list shows the empty-state view; one or more rooms hide it.
                    if (items != null && items.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);

                    // Removing the pending poll first keeps one poll chain, even when a
                    // pull-to-refresh result and a poll overlap.
                    handler.removeMessages(MESSAGE_WHAT_FEATURED_POLL);
                    handler.sendEmptyMessageDelayed(MESSAGE_WHAT_FEATURED_POLL, 30000L);
                    if (dataListener != null) {
                        dataListener.onDataLoaded(items != null && !items.isEmpty());
                    }
                    break;
                case MESSAGE_WHAT_FEATURED_POLL:
                    // Polls that arrive while paused do nothing and schedule nothing.
                    if (resumed) {
                        loadFollowLive(page, pageSize);
                    }
                    break;
                case MESSAGE_WHAT_FEATURED_FAILED:
                    refreshLayout.setRefreshing(false);

                    // Failures reschedule too, so loading is retried every 30 s.
                    handler.removeMessages(MESSAGE_WHAT_FEATURED_POLL);
                    handler.sendEmptyMessageDelayed(MESSAGE_WHAT_FEATURED_POLL, 30000L);

                    break;
                case MESSAGE_WHAT_QUERY_BANNER_OK:
                    ArrayList<Banner> banners = (ArrayList<Banner>) msg.obj;
                    if (adapter != null) {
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
     * Every load requests page 1 with a size of 100.
     */
    private int page = 1;
    private int pageSize = 100;

    private void loadFollowLive(int page, int pageSize) {
        // The spinner is turned off only by the OK or FAILED handler case.
        refreshLayout.setRefreshing(true);
        // This call takes the application context, not the fragment's.
        NetWorkManager.getMyFollowLive(App.getAppContext(), page, pageSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(MESSAGE_WHAT_FEATURED_FAILED).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject rsp = new JSONObject(res);
                    // A missing or non-boolean "state" throws and is reported as a failure by the
                    // catch below.
                    boolean state = rsp.getBoolean("state");
                    if (state) {
                        List<FeaturedItem> items = new ArrayList<>();
                        JSONArray datas = rsp.getJSONArray("data");
                        // An empty data array still posts OK with an empty list, which shows the
                        // empty-state view.
                        if (datas != null && datas.length() > 0) {
                            for (int i = 0; i < datas.length(); i++) {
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
                // The body is logged after either outcome.
                LogUtil.logDebug("debug_log", logTag + "-->" + "首页相关getMyFollowLive 返回结果=" + res);
            }
        });
        if ((lastDictTime > 0) && ((System.currentTimeMillis() - lastDictTime) <= 86400000L)) {
            LogUtil.logDebug("debug_log", logTag + "--> " + "首页相关getDictBanner" + "System.currentTimeMillis() - startetDictBannertime" + (System.currentTimeMillis() - lastDictTime));
        }
    }

    /**
     * Called after each successful load, with hasData true only for a non-empty list.
     */
    public interface DataListener {
        void onDataLoaded(boolean hasData);

    }

    /**
     * Notified with the hidden flag on every onHiddenChanged call.
     */
    public interface HiddenListener {
        void onFollowHiddenChanged(boolean hidden);
    }
}
