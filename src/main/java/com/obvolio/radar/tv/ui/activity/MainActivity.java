/*
 * Runs the app's main screen: a bottom row of tab views that swap fragments inside the app_content
 * container, an action bar, and a two-step first-run guide. onCreate adds a new home fragment and
 * keeps the featured list fragment it holds. The list's data and visibility callbacks move the
 * guide flags forward until guidesCompleted is set, and after that both listeners are cleared. A
 * FollowController runs an update check and sends its result back through the handler, which may
 * show a forced or a one-time update dialog. An "action.exit" broadcast finishes the activity, and
 * onDestroy shuts down what onCreate created.
 */
package com.obvolio.radar.tv.ui.activity;

import a.a.a.a.c;
import a.a.a.a.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.List;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.message.presenter.MainMessagePresenter;
import com.obvolio.radar.tv.message.view.MainMessageView;
import com.obvolio.radar.tv.net.filter.SensitiveWordLoader;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.CheckUpdateData;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.service.rating.RatingPrompt;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.LiveTabFragment;
import com.obvolio.radar.tv.ui.fragment.MeFragment;
import com.obvolio.radar.tv.ui.fragment.RankFragment;
import com.obvolio.radar.tv.ui.fragment.SearchFragment;
import com.obvolio.radar.tv.ui.fragment.featured.FeaturedFragment;
import com.obvolio.radar.tv.ui.view.ActionBar;
import com.obvolio.radar.tv.ui.view.TabItemView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.NewMessageIconUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

/**
 * The activity is its own click listener for the tabs, the view for MainMessagePresenter, and both
 * listener types of FeaturedFragment.
 */
public class MainActivity extends BaseActivity implements OnClickListener,
        MainMessageView, FeaturedFragment.HiddenListener, FeaturedFragment.DataListener {
    private String logTag = "MainActivity";
    private ActionBar actionBar;
    private TabItemView liveTab;
    private TabItemView searchTab;
    private TabItemView momentTab;
    private TabItemView ranksTab;
    private TabItemView meTab;
    private Fragment homeFragment;
    private Fragment momentFragment;
    private Fragment ranksFragment;
    private Fragment meFragment;
    private SearchFragment searchFragment;
    private FeaturedFragment streamerListFragment;
    /**
     * Set when a refresh finds someone streaming or once step 2 has been shown. After that, every
     * list callback only clears the listeners.
     */
    private boolean guidesCompleted = false;
    /**
     * The tab currently drawn as selected. selectTab compares against it to catch a repeat tap and
     * to know which tab must go back to its normal icon.
     */
    private TabItemView selectedTab;
    /**
     * The guide flags go in this order: guideStep1Pending, then guideStep2Pending, then
     * guidesCompleted. guideShowing blocks step 2 while the step 1 overlay is still on screen.
     */
    private boolean guideStep1Pending;
    /**
     * This is set when the list refreshed while its fragment was hidden. onFeaturedHiddenChanged
     * replays the guide check when the fragment shows again.
     */
    private boolean pendingHintUpdate;
    /**
     * Set when step 1 is shown. The next refresh that arrives while the list is visible and
     * guideShowing is false consumes it.
     */
    private boolean guideStep2Pending;
    /**
     * True from the start of showGuide until the click listener handed to guideView resets it.
     */
    private boolean guideShowing;
    /**
     * The first onDataLoaded call after onCreate decides whether the guide starts at all.
     */
    private boolean firstRefresh;
    private boolean guideStep2Started;
    private ExitReceiver exitReceiver = new ExitReceiver();
    /**
     * Created in onCreate with the application context and disabled in onDestroy.
     */
    private SensitiveWordLoader obvoLioApi;
    private FollowController streamController;
    private MainMessagePresenter appUpdater;
    /**
     * FollowController posts its results here, and triggerRatingPrompt posts its delayed task
     * here. onDestroy drops both kinds of pending work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // update check result
                case 508:
                    handleUpdateMessage(msg);
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the layout is inflated with the theme for a
        // valid session.
        if (UserStateUtil.isSessionValid()) {
            setTheme(R.style.H_AppTheme_NoActionBar);
        }
        setContentView(R.layout.activity_main);
        // Set before the home fragment is added, so the list's first data callback is treated as
        // the first refresh.
        firstRefresh = true;
        initViews();
        Log.e(logTag, "onCreate");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // After a recreate, every fragment field starts out null, so restored fragments are not
        // reused. Each one is queued for removal in the same transaction that adds the new home
        // fragment.
        if (savedInstanceState != null) {
            List<Fragment> restoredFragments = fm.getFragments();
            if (restoredFragments != null) {
                for (Fragment restored : restoredFragments) {
                    if (restored != null) {
                        transaction.remove(restored);
                    }
                }
            }
        }
        homeFragment = new LiveTabFragment();
        // The featured list is taken from the new LiveTabFragment at once. onDataLoaded and
        // onFeaturedHiddenChanged rely on this field.
        streamerListFragment = ((LiveTabFragment) homeFragment).getFeaturedFragment();
        transaction.add(R.id.app_content, homeFragment);
        // commitAllowingStateLoss lets the transaction go through even after state is saved. On
        // a recreate, the restored fragments are removed above, so only the new home fragment
        // shows.
        transaction.commitAllowingStateLoss();

        LogUtil.logDebug("debug_log", "MainActivity-->加载敏感词");
        obvoLioApi = new SensitiveWordLoader(getApplicationContext());
        registerExitReceiver();
        // The controller gets this handler, so its update-check reply comes back through
        // handleMessage.
        streamController = new FollowController(this, handler);
        startPushController();

        // This must come after streamController is created, because it may call setDeviceToken on
        // it.
        registerPushToken();

        // The uid attribute is an empty string when App.sAppHelper is null.
        Answers.getInstance().logCustom(new CustomEvent("Open MainActivity")
                .putCustomAttribute("uid", App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
        // Only the icon is set here. show/hideNewMessageIndicator switch its visibility later.
        meTab.setHintDrawable(NewMessageIconUtil.getNewMessageHintResId());
        appUpdater = new MainMessagePresenter(this);
        appUpdater.initSubscriptions();
        appUpdater.checkShareImage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        triggerRatingPrompt();
    }

    /**
     * Reads the flag on every resume. When it is true, a RatingPrompt check runs one second later
     * on the handler. The flag is not cleared here, so each resume while it stays true schedules
     * another check.
     */
    private void triggerRatingPrompt() {
        boolean triggerRating = SharedPrefsUtil.getBoolean(this, "trigger_pop_rating_dialog");
        LogUtil.logDebug("debug_log", "MainActivity-->triggleRatingDialog = " + triggerRating);
        if (triggerRating) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RatingPrompt prompt = new RatingPrompt(MainActivity.this);
                    prompt.checkRating();
                }
            }, 1000);
        }
    }

    @Override
    public void onDataLoaded(boolean isSomeoneStreaming) {
        if (guidesCompleted) {
            if (streamerListFragment != null) {
                streamerListFragment.clearHiddenListener();
                streamerListFragment.clearDataListener();
            }
        } else {
            LogUtil.logDebug("debug_log", "onStreamerListRefreshed: " + isSomeoneStreaming);
            if (firstRefresh) {
                firstRefresh = false;
                if (!isSomeoneStreaming) {
                    guideStep1Pending = true;
                    openPushStream();
                } else {
                    guidesCompleted = true;
                }
            } else {
                LogUtil.logDebug("debug_log", "onStreamerListRefreshed: isShowing " + streamerListFragment.getShown());
                // The guide is only drawn while the list is on screen. Otherwise the check waits
                // for onFeaturedHiddenChanged.
                if (streamerListFragment.getShown()) {
                    pendingHintUpdate = false;
                    showGuideIfReady(isSomeoneStreaming);
                } else {
                    pendingHintUpdate = true;
                }
            }

        }
    }

    @Override
    public void onFeaturedHiddenChanged(boolean hidden) {
        if (guidesCompleted) {
            if (streamerListFragment != null) {
                streamerListFragment.clearHiddenListener();
                streamerListFragment.clearDataListener();
            }
        } else {
            LogUtil.logDebug("debug_log", "onHiddenChanged: " + hidden +
                    "isSomeoneStreaming" + streamerListFragment.hasItems());
            // It acts only on the change to visible, and only once per deferred refresh.
            if (pendingHintUpdate && !hidden) {
                pendingHintUpdate = false;
                showGuideIfReady(streamerListFragment.hasItems());
            }
        }
    }

    /**
     * Each call moves forward by at most one step. Step 2 also needs guideShowing to be false so
     * it never stacks on the step 1 overlay. If step 1 is still on screen, guideStep2Pending stays
     * set and the call does nothing, so step 2 waits for another refresh.
     */
    private void showGuideIfReady(boolean isSomeoneStreaming) {
        if (guideStep1Pending) {
            guideStep1Pending = false;
            // A non-empty list at either step ends the guides without showing anything.
            if (!isSomeoneStreaming) {
                guideStep2Pending = true;
                showGuide(1);
            } else {
                guidesCompleted = true;
            }
        } else if (guideStep2Pending && !guideShowing) {
            guideStep2Pending = false;
            if (!isSomeoneStreaming) {
                guideStep2Started = true;
                showGuide(2);
                guidesCompleted = true;
            } else {
                guidesCompleted = true;
            }
        }
        // This covers every branch that sets guidesCompleted, so the activity stops listening to
        // the list as soon as the guides end.
        if (guidesCompleted) {
            if (streamerListFragment != null) {
                streamerListFragment.clearHiddenListener();
                streamerListFragment.clearDataListener();
            }
        }
    }

    /**
     * Launched when the first refresh finds nobody streaming.
     */
    private void openPushStream() {
        Intent intent = new Intent(this, PushStreamActivity.class);
        startActivity(intent);
    }

    /*****************************************
     * 引导
     *************************/
    d guideView;

    /**
     * guideShowing is set first. It is reset only by the click listener attached for each step.
     * guideView is built on the first call and reused for step 2.
     */
    private void showGuide(final int step) {
        guideShowing = true;
        if (guideView == null) {
            guideView = d.a(this).a(new a.a.a.a.b().a(true).b(false)
                    .a(a.a.a.a.b.a_2.NoHole).a(Color.parseColor("#00000000"))).a(R.id.guide_layout_container);
        }
        // Step 1 shows guide_mainactivity_1 with its title hidden and the left-top tip. Its target
        // is the action bar's left image, the same view whose click opens RankActivity.
        if (step == 1) {
            guideView.a().a(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.b();
                    guideShowing = false;
                }
            });
            View view = getLayoutInflater().inflate(R.layout.guide_mainactivity_1, null);
            ((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
            TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(R.string.guide_tip_main_left_top);
            description.setVisibility(View.VISIBLE);
            guideView.a(new c()
                    .a(Gravity.BOTTOM | Gravity.RIGHT)
                    .b(1)
                    .a(view)
                    .a(false)
                    .a(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }));
            // postDelayed with a zero delay moves the call to a later pass of the main thread's
            // queue instead of running it inline.
            actionBar.getLeftImage().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView.a(actionBar.getLeftImage());
                }
            }, 0);
        } else if (step == 2) {
            // Step 2 repeats the step 1 setup with guide_mainactivity_2, a literal description and
            // the center-bottom tip string, aimed at momentTab.
            guideView.a().a(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.b();
                    guideShowing = false;
                }
            });
            View view = getLayoutInflater().inflate(R.layout.guide_mainactivity_2, null);
            ((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
            TextView description = (TextView) view.findViewById(R.id.description);
            description.setText("Stream now for the world to see!");
            description.setVisibility(View.VISIBLE);
            guideView.a(new c()
                    .a(Gravity.TOP)
                    .a(view)
                    .a(false)
                    .a(getString(R.string.guide_tip_main_center_bottom))
                    .a(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }));
            momentTab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView.a(momentTab);
                }
            }, 0);
        }

    }


    /*****************************************
     * 引导
     *************************/

    private void initViews() {
        // Fields are looked up before setupTabs and setTabListeners, because both use them.
        actionBar = (ActionBar) findViewById(R.id.app_action_bar);

        liveTab = (TabItemView) findViewById(R.id.tab_live);
        searchTab = (TabItemView) findViewById(R.id.tab_search);
        momentTab = (TabItemView) findViewById(R.id.tab_moment);
        ranksTab = (TabItemView) findViewById(R.id.tab_ranks);
        meTab = (TabItemView) findViewById(R.id.tab_me);

        // Search and ranks start hidden, but their branches in selectTab are still in place.
        searchTab.setVisibility(View.GONE);
        ranksTab.setVisibility(View.GONE);
        setupTabs();
        setTabListeners();

        // Only the icon is set here. No click listener is attached to it in this method.
        actionBar.setIconrightImageRes(R.drawable.home_actionbar_search);
    }

    private void showActionBar() {
        actionBar.setVisibility(View.VISIBLE);
    }

    private void hideActionBar() {
        actionBar.setVisibility(View.GONE);
    }

    /**
     * When the session is valid, only the selected home and me drawables are swapped for their h_
     * versions. Example: icon_tab_me_selected becomes h_icon_tab_me_selected, while
     * icon_tab_home_normal passes through unchanged.
     */
    private void setTab(TabItemView tabItemView, String text, int fillColor,
                        int drawableId, int selectStateBgId) {
        tabItemView.setText(text);
        tabItemView.setTextColor(fillColor);
        if (UserStateUtil.isSessionValid()) {
            switch (drawableId) {
                case R.drawable.icon_tab_home_normal:
                    break;
                case R.drawable.icon_tab_home_selected:
                    drawableId = R.drawable.h_icon_tab_home_selected;
                    break;
                case R.drawable.icon_tab_me_normal:
                    break;
                case R.drawable.icon_tab_me_selected:
                    drawableId = R.drawable.h_icon_tab_me_selected;
                default:
                    break;
            }
            tabItemView.setIcon(drawableId);
        } else {
            tabItemView.setIcon(drawableId);
        }
    }

    /**
     * Home starts selected, matching the home fragment added in onCreate. Text is hidden on every
     * tab, so only the icons show.
     */
    private void setupTabs() {
        setTab(liveTab, "Home", getResources().getColor(R.color.colorTabTextSelected),
                R.drawable.icon_tab_home_selected, R.drawable.icon_tab_selected_bg);
        setTab(searchTab, "Search", getResources().getColor(R.color.colorTabTextNormal),
                R.drawable.icon_tab_search_normal, R.drawable.icon_tab_normal_bg);
        // With a valid session, momentTab gets the h_ live icon up front, because setTab does not
        // map live drawables.
        if (UserStateUtil.isSessionValid()) {
            setTab(momentTab, "Live", getResources().getColor(R.color.colorTabTextNormal),
                    R.drawable.h_icon_tab_live_normal, R.drawable.h_icon_tab_live_normal);
        } else {
            setTab(momentTab, "Live", getResources().getColor(R.color.colorTabTextNormal),
                    R.drawable.icon_tab_live_normal, R.drawable.icon_tab_live_normal);
        }
        setTab(ranksTab, "Flow", getResources().getColor(R.color.colorTabTextNormal),
                R.drawable.icon_tab_flow_normal, R.drawable.icon_tab_normal_bg);
        setTab(meTab, "Me", getResources().getColor(R.color.colorTabTextNormal),
                R.drawable.icon_tab_me_normal, R.drawable.icon_tab_normal_bg);

        liveTab.setTextVisibility(View.GONE);
        searchTab.setTextVisibility(View.GONE);
        momentTab.setTextVisibility(View.GONE);
        ranksTab.setTextVisibility(View.GONE);
        meTab.setTextVisibility(View.GONE);

        selectedTab = liveTab;
    }

    private void setTabListeners() {
        liveTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        momentTab.setOnClickListener(this);
        ranksTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        // The left image opens RankActivity and logs an Answers event with the same uid fallback
        // as onCreate.
        actionBar.getLeftImage().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RankActivity.class);
                startActivity(intent);

                Answers.getInstance().logCustom(new CustomEvent("Open rank")
                        .putCustomAttribute("uid", App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
            }
        });
    }

    /**
     * fillColor is a color resource id and is used only to redraw the previously selected tab. A
     * repeat tap on Home scrolls the list to the top, and a repeat tap on any other tab does
     * nothing. Otherwise all fragments are hidden in one transaction, then the target's fragment
     * is shown or created and added. Example, Home to Me: liveTab gets icon_tab_home_normal, the
     * action bar hides, and MeFragment is created on the first visit only.
     */
    public void selectTab(int fillColor, View v) {

        if (v == selectedTab) {
            if (selectedTab.getId() == R.id.tab_live) {
                if (streamerListFragment != null) {
                    streamerListFragment.scrollToTop();
                }
            }
            return;
        }

        // Resets the previous tab to its normal icon before the new one is marked.
        switch (selectedTab.getId()) {
            case R.id.tab_live:
                setTab(liveTab, "Home", getResources().getColor(fillColor),
                        R.drawable.icon_tab_home_normal, R.drawable.icon_tab_normal_bg);
                break;
            case R.id.tab_search:
                setTab(searchTab, "Search", getResources().getColor(fillColor),
                        R.drawable.icon_tab_search_normal, R.drawable.icon_tab_normal_bg);
                break;
            case R.id.tab_moment:
                setTab(momentTab, "Live", getResources().getColor(fillColor),
                        R.drawable.icon_tab_live_normal, R.drawable.icon_tab_normal_bg);
                break;
            case R.id.tab_ranks:
                setTab(ranksTab, "Flow", getResources().getColor(fillColor),
                        R.drawable.icon_tab_flow_normal, R.drawable.icon_tab_normal_bg);
                break;
            case R.id.tab_me:
                setTab(meTab, "Me", getResources().getColor(fillColor),
                        R.drawable.icon_tab_me_normal, R.drawable.icon_tab_normal_bg);
                break;
            default:
                break;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        hideAllFragments(transaction);

        // Each branch that commits decides whether the action bar shows. Only Home shows it and
        // only Me hides it, so other tabs keep whatever state was left.
        switch (v.getId()) {
            case R.id.tab_live:
                showActionBar();
                setTab(liveTab, "Home", getResources().getColor(R.color.colorTabTextSelected),
                        R.drawable.icon_tab_home_selected, R.drawable.icon_tab_selected_bg);
                showActionBar();
                if (homeFragment == null) {
                    homeFragment = new LiveTabFragment();
                    transaction.add(R.id.app_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tab_search:

                setTab(searchTab, "Search", getResources().getColor(R.color.colorTabTextSelected),
                        R.drawable.icon_tab_search_selected, R.drawable.icon_tab_selected_bg);
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                    transaction.add(R.id.app_content, searchFragment);
                }
                transaction.show(searchFragment);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tab_moment:
                setTab(momentTab, "Live", getResources().getColor(R.color.colorTabTextSelected),
                        R.drawable.icon_tab_live_normal, R.drawable.icon_tab_normal_bg);
                break;
            case R.id.tab_ranks:

                setTab(ranksTab, "Flow", getResources().getColor(R.color.colorTabTextSelected),
                        R.drawable.icon_tab_flow_selected, R.drawable.icon_tab_selected_bg);
                if (ranksFragment == null) {
                    ranksFragment = new RankFragment();
                    transaction.add(R.id.app_content, ranksFragment);
                }
                transaction.show(ranksFragment);
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tab_me:
                hideActionBar();
                setTab(meTab, "Me", getResources().getColor(R.color.colorTabTextSelected),
                        R.drawable.icon_tab_me_selected, R.drawable.icon_tab_selected_bg);
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    transaction.add(R.id.app_content, meFragment);
                }
                transaction.show(meFragment);
                transaction.commitAllowingStateLoss();
                break;
            default:
                break;
        }
        // Updated last, so the reset switch above still sees the old tab.
        selectedTab = (TabItemView) v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_moment:
                startActivity(new Intent(this, PushStreamActivity.class));
                break;
            default:
                if (v instanceof TabItemView) {
                    selectTab(R.color.colorTabTextNormal, v);
                }
                break;
        }
    }

    /**
     * Fragments other than home are created on first selection, so each one is null-checked.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (momentFragment != null) {
            transaction.hide(momentFragment);
        }
        if (ranksFragment != null) {
            transaction.hide(ranksFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        if (searchFragment != null) {
            transaction.hide(searchFragment);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops both the pending rating task and any queued update
     * reply, so neither runs after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        obvoLioApi.disable();
        unregisterExitReceiver();
        LogUtil.logInfo("debug_log", "MainActivity-->controller.destroy() controller=" + streamController);
        streamController.release();
        handler.removeCallbacksAndMessages(null);
        LogController.getInstance().shutdown();
        appUpdater.destroy();
    }

    /**
     * Listens for "action.exit". unregisterExitReceiver in onDestroy is its pair.
     */
    public void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.exit");
        registerInternalReceiver(exitReceiver, intentFilter);
    }

    public void unregisterExitReceiver() {
        unregisterReceiver(exitReceiver);
    }

    @Override
    public void showNewMessageIndicator() {
        if (meTab != null) {
            meTab.setHintVisible(true);
        }
    }

    @Override
    public void hideNewMessageIndicator() {
        if (meTab != null) {
            meTab.setHintVisible(false);
        }
    }

    private void startPushController() {
        streamController.checkUpdate();
    }

    /**
     * Uses the live Firebase token when a FirebaseApp is initialized. It falls back to the cached
     * "notification_push_device_token" value when Firebase has no token or no app. Nothing is sent
     * when both are empty.
     */
    private void registerPushToken() {
        String token = null;
        String cacheToken = SharedPrefsUtil.getString(MainActivity.this,
                "notification_push_device_token");
        if (!FirebaseApp.getApps(this).isEmpty()) {
            token = FirebaseInstanceId.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                token = cacheToken;
            }
        } else {
            token = cacheToken;
        }
        LogUtil.logDebug("debug_log", "MainActivity消息推送 DeviceToken = " + token);
        if (!TextUtils.isEmpty(token)) {
            streamController.setDeviceToken(token);
        }
    }

    /**
     * A forced update shows the dialog on every reply. An optional update shows only when its
     * version differs from the stored "update_version_name", and the version is stored before the
     * dialog opens. Example: version A is offered and stored, a later reply with A is skipped, and
     * a reply with B shows the dialog again. An empty version never shows anything.
     */
    private void handleUpdateMessage(Message msg) {
        if (msg.obj != null) {
            CheckUpdateData data = (CheckUpdateData) msg.obj;
            if (data != null) {
                if (!TextUtils.isEmpty(data.getVersion())) {
                    if (data.isForce()) {
                        showUpdateDialog(data);
                    } else {
                        if (!data.getVersion().equals(SharedPrefsUtil.getString(this, "update_version_name"))) {
                            SharedPrefsUtil.putString(this, "update_version_name", data.getVersion());
                            showUpdateDialog(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Back and outside touches are turned off, so the user has to pick a button. The first button
     * finishes the activity for a forced update and otherwise just dismisses. The second button
     * opens the update URL and also finishes the activity when the update is forced.
     */
    private void showUpdateDialog(final CheckUpdateData data) {
        String title = getString(R.string.update_title);
        String message = getString(R.string.update_message);
        final TwoButtonDialog dialog = new TwoButtonDialog(this, title, message, "Cancel", "Sure");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.customdialog_2_button_1:
                        if (data.isForce()) {
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.customdialog_2_button_2:
                        openUrl(data.getUrl());
                        dialog.dismiss();
                        if (data.isForce()) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Finishes this activity when the exit broadcast arrives. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logDebug("debug_log", "MainActivity-->收到退出广播");
            finish();
        }
    }
}
