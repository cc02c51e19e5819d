/*
 * Lets the user pick recommended streamers to follow before going on to MainActivity. The list
 * comes from the "streamerJson" intent extra when present, otherwise from followService, whose
 * reply arrives on messageHandler as MSG_LIST_LOADED. Per-row follow taps go through requestHelper
 * via onFollow, while the submit button sends every ticked uid in one followMany call. A follow
 * success or a back press starts MainActivity and finishes this screen, and a failure is retried
 * from the handler. Both helpers post to the same messageHandler.
 */
package com.obvolio.radar.tv.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.request.FollowApi;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.featured.RecommendStreamer;
import com.obvolio.radar.tv.ui.adapter.RecommendStreamerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendStreamerActivity extends BaseActivity
        implements View.OnClickListener, RecommendStreamerAdapter.OnFollowListener {

    /**
     * These codes are passed to followService as the failure and success codes of each request and
     * matched again in messageHandler.
     */
    private final int MSG_LIST_LOADED = 100;
    private final int MSG_LIST_FAILED = 101;

    private final int MSG_FOLLOW_SUCCESS = 104;
    private final int MSG_FOLLOW_FAILED = 105;


    private RecyclerView streamerList;
    private View submitButton;

    private FollowApi followService;
    private RecommendStreamerAdapter streamerAdapter;
    /**
     * Comma-joined uids of the last submit, kept so a failed followMany can be resent unchanged.
     */
    private String followIds;
    /**
     * Not reset by a new submit, so once three failures have been counted any later failure shows
     * the tip instead of retrying.
     */
    private int retryCount = 0;
    /**
     * Set on the first back press so later presses do nothing while MainActivity is starting.
     */
    private boolean exitRequested;
    private boolean retrying;

    private List<RecommendStreamer> streamers = new ArrayList<>();
    private FollowController requestHelper;
    private Handler messageHandler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            // On API 17 and later isDestroyed is checked, below it isFinishing, so a late reply
            // never touches the views of a closing activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_LIST_LOADED:
                    //添加推荐列表
                    streamers = (List<RecommendStreamer>) msg.obj;
                    Log.d("Recommend", "handleMessage: " + streamers.size());
                    // streamers is replaced by the reply's list, which submitFollow later reads
                    // for ticked uids; the adapter is created here only when initData did not
                    // already build one from the extra.
                    if (streamerAdapter == null) {
                        streamerAdapter = new RecommendStreamerAdapter(
                                RecommendStreamerActivity.this, streamers);
                        streamerAdapter.setOnFollowListener(RecommendStreamerActivity.this);
                        streamerList.setAdapter(streamerAdapter);
                        streamerAdapter.notifyDataSetChanged();
                    } else {
                        streamerAdapter.notifyDataSetChanged();
                    }
                    break;

                case MSG_FOLLOW_SUCCESS:
                    //直接进入首页
                    returnToMain();
                    break;
                case MSG_FOLLOW_FAILED:
                    //关注失败, 尝试3次
                    retryCount++;
                    // Trace: the first failure makes retryCount 1 and resends, the second makes it
                    // 2 and resends, the third makes it 3 and shows the tip, so one submit gets at
                    // most three attempts.
                    if (retryCount < 3) {
                        followService.followMany(RecommendStreamerActivity.this, followIds, MSG_FOLLOW_FAILED, MSG_FOLLOW_SUCCESS);
                    } else {
                        showTip(getString(R.string.follow_failed), this);
                    }
                    retrying = false;
                    break;
                // Codes 100000 and -348 are not among this class's constants; here they only hide
                // the tip or show the follow-failed tip.
                case 100000:
                    hideTip();
                    break;
                case -348:
                    //关注失败
                    showTip(getString(R.string.follow_failed), this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers get messageHandler before initData runs, since initData may start the list
        // request at once.
        followService = new FollowApi(this, messageHandler);
        requestHelper = new FollowController(this, messageHandler);
        setContentView(R.layout.activity_recommend_streamer);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers hold messageHandler, so they are shut down together with the activity.
        followService.cancel();
        requestHelper.release();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back leads to MainActivity just like a successful submit instead
        // of simply closing.
        if (!exitRequested) {
            exitRequested = true;
            returnToMain();
        }
    }

    private void initViews() {
        streamerList = (RecyclerView) findViewById(R.id.streamer_list);
        streamerList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        streamerList.setLayoutManager(layoutManager);
        submitButton = findViewById(R.id.submit);

    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
    }

    private void requestStreamerList() {
        followService.loadRecommendedStreamers(this, MSG_LIST_FAILED, MSG_LIST_LOADED);
    }

    private void initData() {
        String streamerJson = getIntent().getStringExtra("streamerJson");
        Log.d("Recommend", "initData: " + streamerJson);
        // With the extra present no request is made; if parsing throws, streamers keeps the
        // elements parsed so far and no adapter is set.
        if (streamerJson != null) {
            //添加推荐列表
            JSONArray jsonArray;
            JSONObject jsonObject;
            RecommendStreamer streamer;
            try {
                jsonArray = new JSONArray(streamerJson);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    streamer = new RecommendStreamer();
                    streamer.fromJson(jsonObject);
                    streamers.add(streamer);
                }

                streamerAdapter = new RecommendStreamerAdapter(this, streamers);
                streamerAdapter.setOnFollowListener(this);
                streamerList.setAdapter(streamerAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            requestStreamerList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            submitFollow();
        }
    }

    private void submitFollow() {
        // Follows the streamers shown ticked (forceFollow 1) in one request, their uids joined by
        // commas; its reply brings MSG_FOLLOW_SUCCESS (on to the main screen) or MSG_FOLLOW_FAILED.
        StringBuilder ids = new StringBuilder();
        // Example: for uids 7, 8 and 9 with only 7 and 9 ticked, the first append adds no comma
        // because ids is still empty, giving "7,9"; with none ticked an empty string is sent.
        for (RecommendStreamer streamer : streamers) {
            if (streamer.getForceFollow() == 1) {
                ids.append(ids.length() > 0 ? "," : "").append(streamer.getUid());
            }
        }
        followIds = ids.toString();
        followService.followMany(this, followIds, MSG_FOLLOW_FAILED, MSG_FOLLOW_SUCCESS);
    }

    private void returnToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onFollow(String id) {
        // Single-row follows go through requestHelper and leave followIds and retryCount
        // untouched.
        requestHelper.follow(id);
    }
}
