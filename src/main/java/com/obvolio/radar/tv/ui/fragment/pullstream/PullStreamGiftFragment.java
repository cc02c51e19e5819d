/*
 * Shows a slide-up gift panel that splits a gift list into pages of columns × rows items, with one
 * GiftGridFragment per page in a ViewPager and a dot indicator. The selected gift, supplied
 * through setSelectedGift, drives the send button. When the star-coin balance exceeds the gift's
 * price, a type 1 gift starts a 3000 ms countdown on the battar view, ticked every 100 ms by a
 * Handler, while other types bring back the send button. Each send or battar tap with a gift hands
 * the send button, tagged with that gift, to the GiftActionListener; with no gift a tips dialog
 * appears instead. The balance follows the "user_star_coin" preference through a listener
 * registered in bindListeners and removed in onDetach, and setActionListener must be called before
 * any send or placeholder tap.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.adapter.TabPagerAdapter;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.dialog.TitleMessageDialog;
import com.obvolio.radar.tv.ui.fragment.GiftGridFragment;
import com.obvolio.radar.tv.ui.view.BattarView;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 礼物展示页面
 */
public class PullStreamGiftFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private CirclePageIndicator indicator;
    private View rootView;
    private int screenHeight;
    private int screenWidth;
    private GiftActionListener actionListener;
    private TextView balanceText;
    private long starCoinBalance;
    private boolean animating;
    private long lastToggleTime;
    private TextView sendButton;
    private View placeholderView;
    private View balanceLayout;
    private View balanceSendLayout;
    private SharedPreferences prefs;
    private GiftItemInfo selectedGift;
    private TitleMessageDialog tipsDialog;
    private BattarView battarView;
    /**
     * Milliseconds left on the countdown, reset to 3000 for each type 1 send and lowered by 100 on
     * every tick.
     */
    private int countdown = 3000;
    /**
     * Message 1000 is one tick. Each tick takes 100 off and schedules the next one 100 ms later,
     * so a run from 3000 takes 30 ticks.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    countdown = countdown-100;
                    battarView.setTime(countdown);
                    // Because the steps are exact multiples of 100, the last tick lands on 0; it
                    // then hides the battar view and shows the send button again.
                    if (countdown>0){
                        countdownHandler.sendEmptyMessageDelayed(1000,100);
                    }else {
                        battarView.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);

                    }
                    break;
            }
        }
    };

    private List<GiftItemInfo> gifts;
    //礼物集合总数
    private int totalCount;
    //礼物列表的列数
    private int columns = 2;
    //礼物列表的行数
    private int rows = 5;
    //按page切割后的礼物集合
    private List<List<GiftItemInfo>> giftPages = new ArrayList<>();
    //礼物集合按page切割后的总页数
    private int pageCount;
    //礼物当前所在的page
    private int selectedPage = 0;
    //礼物的点点index
    private int currentPage;
    //礼物的index
    private int selectedIndex = -1;

    public PullStreamGiftFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_pull_stream_gifts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The screen height becomes the off-screen translationY that showPanel slides up from and
        // hidePanel slides down to.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        rootView = getView();
        viewPager = (ViewPager) getView().findViewById(R.id.gift_viewpager);
        indicator = (CirclePageIndicator) getView().findViewById(R.id.inidcator);
        sendButton = (TextView) rootView.findViewById(R.id.btn_gift_send);
        placeholderView = getView().findViewById(R.id.fragment_gift_zhanwei);
        balanceLayout = getView().findViewById(R.id.gift_ll_balance);
        balanceText = (TextView) getView().findViewById(R.id.gifr_list_balance);
        balanceSendLayout = getView().findViewById(R.id.gift_balance_send_layout);
        battarView= (BattarView) getView().findViewById(R.id.battar);
        prefs = getActivity().getSharedPreferences("params", Context.MODE_PRIVATE);
        // pageCount is still 0 here unless gifts were split earlier, so the pager may start empty
        // until setGifts rebuilds it.
        initPager();
        bindListeners();
        // Starting GONE and then running the hide animation leaves translationY at screenHeight,
        // which is where showPanel's slide begins.
        rootView.setVisibility(View.GONE);
        hidePanel();
    }

    /***
     * 按pageCount为每个page创建一个fragment，方便和viewpager对接
     */
    private void initPager() {
        fragments = new ArrayList<>();
        // The page index is passed to each grid fragment as a string, so the fragments list and
        // giftPages line up by index.
        for (int i = 0; i < pageCount; i++) {
            fragments.add(GiftGridFragment.newInstance(String.valueOf(i)));
        }
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Returns true only when the panel was VISIBLE and a hide was requested. INVISIBLE or GONE
     * panels return false and are left alone.
     */
    public boolean dismissIfShowing() {
        boolean result = false;
        if (rootView.getVisibility() == View.VISIBLE) {
            hidePanel();
            result = true;
        }
        return result;
    }

    public void setStarCoinBalance(long starCoins) {
        starCoinBalance = starCoins;
        // Formats with the default locale's grouping, e.g. 12345 becomes "12,345" in an English
        // locale.
        NumberFormat format = NumberFormat.getNumberInstance();
        balanceText.setText(format.format(starCoins));
    }

    private void bindListeners() {
        battarView.setOnClickListener(this);
        balanceSendLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        placeholderView.setOnClickListener(this);
        // A swipe updates both the dot index and the page that holds the selection.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                selectedPage = position;
            }
        });
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PullStreamGiftFragment.this.getActivity(),RechargeStarCoinActivity.class);
                startActivity(intent);

            }
        });

        // From here until onDetach, changes to the "user_star_coin" key update the balance through
        // onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void showPanel() {
        // A GONE or VISIBLE panel becomes VISIBLE, but an INVISIBLE one stays invisible even
        // though the slide still runs.
        if (rootView.getVisibility() != View.INVISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        if(getSelectedGift()!=null){
            sendButton.setEnabled(true);
        }else{
            sendButton.setEnabled(false);
        }
        // Slides up from screenHeight to 0 over 200 ms. It does not set animating, so a hide can
        // start while this slide is still running.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView,
                "translationY",
                screenHeight, 0f);
        animator.setDuration(200);
        animator.start();
    }

    public void hidePanel() {
        // A hide is dropped while an earlier hide is still marked as running, unless that one
        // started more than 500 ms ago (the nanoTime difference is divided by 10^6 to get
        // milliseconds). For example, a second call 300 ms after the first is ignored, while one
        // 600 ms after goes ahead.
        boolean proceed = !animating;
        if (animating) {
            if ((System.nanoTime() - lastToggleTime) / 1000000 > 500) {
                // if it takes longer than 500ms to toggle panel visiblity, then
                // we consider
                // it a failure and continue the new transaction
                proceed = true;
            }
        }
        if (proceed) {
            lastToggleTime = System.nanoTime();
            animating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView,
                    "translationY",
                    0f, screenHeight);
            animator.setDuration(500);
            animator.start();
            // The listener is added after start() but well before the 500 ms end, so
            // onAnimationEnd still fires, sets the panel GONE and clears animating.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rootView.setVisibility(View.GONE);
                    animating = false;
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the panel and also passes the tapped view to the action listener.
            case R.id.fragment_gift_zhanwei:
                hidePanel();
                actionListener.onAction(v);
                break;
            case R.id.btn_gift_send:
                //发送礼物
                if (getSelectedGift()!=null&&getSelectedGift().getPrice()<starCoinBalance){
                    battarView.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                }else {
                    battarView.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }

                // Runs in both branches, so a gift the balance does not cover is still forwarded
                // to the listener.
                handleGiftSelection();

                break;
            case R.id.battar:
                // While the balance still covers the gift, a tap restarts the countdown: pending
                // ticks are dropped before handleGiftSelection posts a new one, so two loops never
                // run together. Otherwise the running countdown is left to finish.
                if (getSelectedGift()!=null&&getSelectedGift().getPrice()<starCoinBalance){
                    countdownHandler.removeMessages(1000);
                }
                handleGiftSelection();
                break;
        }
    }
    public long getStarCoinBalance(){
        return starCoinBalance;
    }
    /**
     * The type switch runs only when the balance strictly exceeds the price. After it, any
     * non-null gift is set as the send button's tag and forwarded, and a null gift shows the tips
     * dialog. Type 2 disables sending until setSendEnabled(true) or setSelectedGift with a gift
     * enables it again.
     */
    private void handleGiftSelection(){
        GiftItemInfo info = getSelectedGift();
        if (info!=null){
            if (starCoinBalance>info.getPrice()){
                switch(info.getType()){
                    case 1:
                        // Each type 1 send restarts the countdown from the full 3000 ms and posts
                        // the first tick 100 ms later.
                        countdown = 3000;
                        battarView.setTime(countdown);
                        countdownHandler.sendEmptyMessageDelayed(1000,100);
                        break;
                    case 2:
                        battarView.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                        setSendEnabled(false);
                        break;
                    default:
                        battarView.setVisibility(View.GONE);
                        sendButton.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }


        if (info == null) {
            showTipsDialog();
        } else {
            sendButton.setTag(info);
            actionListener.onAction(sendButton);
        }
    }
    public void setSendEnabled(boolean sendEnabled){
        sendButton.setEnabled(sendEnabled);
    }

    private void showTipsDialog() {
        String title = getString(R.string.tips);
        String message = getResources().getString(
                R.string.please_selected_a_gift);
        String ok = getResources().getString(R.string.ok);
        // A new dialog is built on every call. The field keeps the latest one so that its OK
        // button dismisses that same dialog.
        tipsDialog = new TitleMessageDialog(getContext(), title, message,
                ok);
        tipsDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
            }
        });
        tipsDialog.show();
    }

    /**
     * Picking a gift while the countdown is showing makes the battar view INVISIBLE and brings
     * back the send button. Pending ticks keep running, and the last one sets battar GONE and send
     * VISIBLE again.
     */
    public void setSelectedGift(GiftItemInfo info) {
        selectedGift = info;
        if (info != null) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
        if ( battarView.getVisibility()==View.VISIBLE){
            battarView.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private GiftItemInfo getSelectedGift() {
        LogUtil.logDebug("debug_log", "PullStreamGiftFragment--> 获取选中gift =" + selectedGift);
        return selectedGift;
    }

    public interface GiftActionListener {
        void onAction(View v);
    }

    public void setActionListener(GiftActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The value is read as an int, with the current balance cast to int as the default, and is
        // then shown through setStarCoinBalance.
        if (key.equals("user_star_coin")) {
            starCoinBalance = prefs.getInt("user_star_coin",
                    (int) starCoinBalance);
            setStarCoinBalance(starCoinBalance);
        }
    }
    /**
     * Clears giftPages first, so calling it again replaces the old pages with the new ones.
     */
    public void setGifts(List<GiftItemInfo> gifts){
        // viewPager and indicator are set up in onActivityCreated, so this must run after it,
        // because initPager uses them.
        this.gifts = gifts;
        giftPages.clear();
        //礼物集合总数
        setTotalCount(gifts.size());
        //按列数、行数切分giflist
        splitIntoPages(gifts);

        initPager();
    }
    //礼物集合总数
    public void setTotalCount(int total){
        this.totalCount = total;
    }

    /***
     * 根据礼物集合总数量判断该礼物集合按page切割后的总页数
     * 比如11个礼物，2列5行，那么按page切割后有pageCount=2个page，第一page有礼物0-9，第二个page有礼物10
     * 比如20个礼物，2列5行，那么按page切割后有pageCount=2个page，第一page有礼物0-9，第二个page有礼物10-19
     * 比如22个礼物，2列5行，那么按page切割后有pageCount=3个page，第一page有礼物0-9，第二个page有礼物10-19,第三个page有礼物20-21
     *
     * @param items 礼物集合
     */
    private void splitIntoPages(List<GiftItemInfo> items) {
        //礼物列表总数量
        int length = items.size();
        //一页的item总数量
        int gameOfPage = columns * rows;
        //取模值
        int i = length % gameOfPage;
        //有余数时多加一页
        if (i == 0) {
            pageCount = length / gameOfPage;
        } else {
            pageCount = length / gameOfPage + 1;
        }
        // Full pages take gameOfPage items each, and only the last page takes the remainder i. An
        // empty list gives pageCount 0 and no pages.
        for (int j = 0; j < pageCount; j++) {
            List<GiftItemInfo> giftItemInfos = new ArrayList<>();
            if (i == 0) {
                for (int k = 0; k < gameOfPage; k++) {
                    // Page j starts at item j * gameOfPage; with 2 × 5, page 1 slot 3 is item 13.
                    giftItemInfos.add(items.get(j * gameOfPage + k));
                }
            } else {
                if (j == pageCount - 1) {
                    for (int k = 0; k < i; k++) {
                        giftItemInfos.add(items.get(j * gameOfPage + k));
                    }
                } else {
                    for (int k = 0; k < gameOfPage; k++)
                        giftItemInfos.add(items.get(j * gameOfPage + k));
                }
            }
            giftPages.add(giftItemInfos);
        }


    }

    /**
     * 获取某个page中的礼物集合
     */
    public List<GiftItemInfo> getPageGifts(int page) {
        // Returns null only when no pages exist. A page index outside giftPages throws
        // IndexOutOfBoundsException from get.
        return giftPages.size() > 0 ? giftPages.get(page) : null;
    }

    /**
     * 清理上一个fragment的选中状态
     */
    public void clearPageChoices(int index) {
        LogUtil.logDebug("debug_log", "PullStreamGiftFragment-->updatelastfragment");
        // An index of -1 matches selectedIndex's starting value and is skipped.
        if (index != -1) {
            List<GiftItemInfo> gifts = getPageGifts(index);
            if (gifts != null) {
                // Every gift on that page is marked unchosen, and the matching grid fragment's
                // adapter, which must already exist, is refreshed.
                for (GiftItemInfo gift : gifts) {
                    gift.setIsChosen(0);
                    ((GiftGridFragment) fragments.get(index)).getAdapter()
                            .notifyDataSetChanged();
                }
                LogUtil.logDebug("debug_log", "PullStreamGiftFragment-->更新Fragemnt所有数据");
            }
        }

    }

    /**
     * 翻页时当前选中索引返回记录保存
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
