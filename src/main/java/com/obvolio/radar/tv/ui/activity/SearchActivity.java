/*
 * Runs a keyword search and lists the matching RoomMember rows, loading up to five pages as the
 * list scrolls. A query from the SearchView or from searchEdit goes through performSearch,
 * pull-to-refresh through refreshSearch and scrolling through loadNextPage; all three end in
 * requestSearch, which hands a JSON body to searchService. Replies come back on messageHandler,
 * which reads and updates the shared paging fields page, nextPage, isNewSearch and hasMore to
 * decide whether a page replaces or extends results. Row taps open PullStreamActivity or
 * MiniCardActivity, and follow taps toggle follow state through the same searchService.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.service.featured.RoomMember;
import com.obvolio.radar.tv.ui.adapter.OnRankItemListener;
import com.obvolio.radar.tv.ui.adapter.SearchAdapter;
import com.obvolio.radar.tv.ui.activity.me.MiniCardActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.scroll.ScrollLoadListener;
import com.obvolio.radar.tv.ui.view.refresh.PullRefreshLayout;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity
{
    private ImageView backButton;
    private SearchView searchView;
    private RecyclerView resultList;
    private PullRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    /**
     * The adapter is built around this list and the handler only clears and refills it, so it must
     * not be reassigned.
     */
    private List<RoomMember> results = new ArrayList<>();
    private SearchAdapter resultAdapter;
    private FollowController searchService;

    /**
     * Sent as stype with every request; nothing in this class changes it.
     */
    private String searchType = "1";
    /**
     * Stays 1 while a first-page request is pending; the handler moves it to 2 once the first page
     * is shown, after which replies count as further pages.
     */
    private int page = 1;
    /**
     * Page number the next scroll load asks for; it grows by one per appended page, and loading
     * stops once it passes 5.
     */
    private int nextPage = 2;
    /**
     * Set true only by pull-to-refresh, so that its reply replaces the list; the handler clears it
     * after that reply.
     */
    private boolean isNewSearch = false;
    private String query;
    /**
     * Gate for loadNextPage: false while a load-more request is pending and after a later page
     * comes back empty.
     */
    private boolean hasMore = true;
    private FrameLayout loadMoreView;
    /**
     * Row of the latest follow tap, read together with followButton when the follow or unfollow
     * reply arrives.
     */
    private RoomMember currentItem;
    private TextView tipsView;
    private EditText searchEdit;
    private ImageView clearButton;
    private ImageView followButton;

    private Handler messageHandler = new BaseHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Every message, the delayed tip-hide one included, first hides the progress bar and
            // stops the refresh spinner.
            progressBar.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            switch (msg.what)
            {
                case 505:
                    if (msg.obj != null)
                    {
                        List<RoomMember> tmpResults = (List<RoomMember>) msg.obj;
                        if (tmpResults != null)
                        {
                            // Trace: performSearch leaves page at 1, so the first reply replaces
                            // the list and sets page to 2; a scroll then asks for page 2, and that
                            // reply lands here, appends, moves nextPage to 3 and reopens hasMore.
                            if (page != 1 && !isNewSearch)
                            {
                                results.addAll(tmpResults);
                                nextPage++;
                                hasMore = true;
                                loadMoreView.setVisibility(View.GONE);
                            } else
                            {
                                results.clear();
                                results.addAll(tmpResults);
                                isNewSearch = false;
                                page = 2;
                            }
                            resultAdapter.notifyDataSetChanged();
                        }
                    } else
                    {
                        // A null list on a later page ends paging by leaving hasMore false; on the
                        // first page it empties the list and shows the no-result tip.
                        if (page != 1 && !isNewSearch)
                        {
                            hasMore = false;
                            loadMoreView.setVisibility(View.GONE);
                        } else
                        {
                            results.clear();
                            resultAdapter.notifyDataSetChanged();
                            showTip(getString(R.string.search_no_result_found));
                        }
                    }
                    break;
                case 502:
                    // On a failed later page hasMore is reopened so that a further scroll asks for
                    // the same nextPage again.
                    if (page != 1 && !isNewSearch)
                    {
                        hasMore = true;
                        loadMoreView.setVisibility(View.GONE);
                    }
                    showTip(getString(R.string.search_no_result_found));
                    break;

                //关注成功
                case 348:

                    if (followButton != null)
                    {
                        // The icon and the item's follow flag change together, so the next tap on
                        // this row sends the opposite request from onFollowClick.
                        followButton.setImageResource(R.drawable.follow_2x);
                        // onFollowClick sets currentItem together with followButton.
                        currentItem.setFollow(1);
                    }
                    break;

                //取消关注成功
                case 349:
                    if (followButton != null)
                    {
                        followButton.setImageResource(R.drawable.unfollow_2x);
                        currentItem.setFollow(0);
                    }
                    break;

                // Posted by showTip 3000 ms after a tip is shown.
                case 10:

                    hideTip2();
                    break;
            }
        }
    };

    /**
     * search列表的点击的事件
     */
    private OnRankItemListener itemListener = new OnRankItemListener()
    {
        @Override
        public void onFollowClick(View view, int position)
        {
            LogUtil.logDebug("debug_log", "SearchActivity--> onFollowClick()=" + position);
            RoomMember item = results.get(position);
            if (null != item)
            {
                // The tapped view is kept so the reply can swap its icon; a follow value of 0
                // sends follow, any other value sends unfollow.
                followButton = (ImageView) view;
                currentItem = item;
                if (item.getFollow() == 0)
                {
                    searchService.follow(item.getUid());
                } else
                {
                    searchService.unfollow(item.getUid());
                }
            }
        }

        @Override
        public void onRowClick(int position)
        {
            LogUtil.logDebug("debug_log", "SearchActivity--> onRecyclerItemClick() =" + position);
            // Ignores -1 and any position past the end of results.
            if (position == -1 || results.size() <= 0 || position >= results.size())
            {
                return;
            }

            RoomMember onItem = results.get(position);
            if (onItem != null)
            {
                int type = onItem.getLiveStatus();

                // A liveStatus of 1 opens the stream player and 2 the mini card; any other value
                // does nothing.
                if (type == 1)
                {
                    //跳转观看页面
                    openPullStream(onItem);

                } else if (type == 2)
                {
                    //跳转人物详情
                    openMiniCard(onItem);
                }
            }
        }

        @Override
        public void onAvatarClick(View view, int position)
        {
            LogUtil.logDebug("debug_log", "SearchActivity--> onHeadPortraitClick()=" + position);
            if (position == -1 || results.size() <= 0 || results.size() <= position)
            {
                return;
            }

            RoomMember onItem = results.get(position);
            if (onItem != null)
            {
                //跳转到小卡
                openMiniCard(onItem);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it; initViews
        // checks the same session state to recolour the root and search box.
        if (UserStateUtil.isSessionValid())
        {
            setTheme(R.style.H_AppTheme_NoActionBar);
        }
        setContentView(R.layout.activity_search);
        initViews();
        initListeners();
        searchService = new FollowController(this, messageHandler);

        // The adapter and the handler share results, and the positions itemListener receives index
        // into that list.
        resultAdapter = new SearchAdapter(this, results, itemListener);
        resultList.setAdapter(resultAdapter);
    }

    private void initViews()
    {
        if (UserStateUtil.isSessionValid())
        {
            findViewById(R.id.search_root).setBackgroundColor(ContextCompat.getColor(this, R.color.h_nav_bg_color));
            findViewById(R.id.search).setBackgroundResource(R.drawable.h_search_edit_bg);
        }
        backButton = (ImageView) findViewById(R.id.search_back);
        searchView = (SearchView) findViewById(R.id.search_searchview);
        resultList = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pullrefreshlayout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // 修改搜索右边x的图标
        ImageView closeBtn = (ImageView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));
        // closeBtn and text are SearchView's inner views, found through their framework id names
        // because SearchView offers no getter for them.
        closeBtn.setImageResource(R.drawable.icon_search_clear);
        //修改字体颜色和大小
        TextView text = (TextView) searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        text.setTextColor(Color.WHITE);
        text.setHintTextColor(Color.parseColor("#555555"));
        // COMPLEX_UNIT_PX means 50 raw pixels, not scaled by screen density or the user's font
        // size.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Binds the SearchView to this activity's searchable configuration, which its default
        // submit action uses.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        //设置光标
        try
        {
            // mCursorDrawableRes is a private TextView field set by reflection; if it cannot be
            // found the error is printed and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(text, R.drawable.cursor);//这里设置自己的光标Drawable
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        searchView.setIconifiedByDefault(false);//搜索默认展开
        resultList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);

        tipsView = (TextView) findViewById(R.id.tips_activity);

        //search 输入框
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        //search获取焦点
        searchEdit.requestFocus();
        clearButton = (ImageView) findViewById(R.id.search_clear);
        loadMoreView = (FrameLayout) findViewById(R.id.framelayout_load_more);
    }

    private void initListeners()
    {
        //返回键的点击事件
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                LogUtil.logDebug("debug_log", "SearchActivity-->QUERY=" + query);
                SearchActivity.this.query = query;
                performSearch(query);
                progressBar.setVisibility(View.VISIBLE);
                // Returning false lets SearchView also run its default submit action after
                // performSearch; only this input path shows the progress bar.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                LogUtil.logDebug("debug_log", "SearchActivity-->newText=" + newText);
                return false;
            }
        });

        //输入框文本改变监听事件
        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (TextUtils.isEmpty(s))
                {
                    clearButton.setVisibility(View.GONE);
                } else
                {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // 绑定搜索按键点击事件
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {

                // IME_NULL covers the Enter key of a hardware keyboard; with empty text the action
                // is still consumed but no search runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)
                {
                    String search_text = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(search_text))
                    {
                        query = search_text;
                        performSearch(query);
                        hideSoftKeyboard(searchEdit);
                    }
                    return true;
                }
                return false;
            }
        });

        //清空输入框的文本
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires onTextChanged, which hides this button again.
                searchEdit.setText("");
            }
        });

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshSearch();
            }
        });

        resultList.addOnScrollListener(new ScrollLoadListener()
        {
            @Override
            public void onLoadMore()
            {
                loadNextPage();
            }
        });
    }

    private void performSearch(String query)
    {
        // A typed search restarts paging from page 1; unlike refreshSearch it leaves isNewSearch
        // false, and the handler still replaces the list because page is 1.
        page = 1;
        nextPage = 2;
        isNewSearch = false;
        hasMore = true;
        searchFirstPage(query);
    }

    private void searchFirstPage(String query)
    {
        page = 1;
        requestSearch(query, "" + page, searchType);
    }

    private void refreshSearch()
    {
        page = 1;
        nextPage = 2;
        // Pull-to-refresh repeats the last stored query from page 1, with isNewSearch set so the
        // reply replaces the list.
        isNewSearch = true;
        hasMore = true;
        searchFirstPage(query);
    }

    private void loadNextPage()
    {
        // Example: with nextPage at 5 the load still runs, the reply makes it 6, and further
        // scrolls stop, so pages 1 to 5 are the most shown; hasMore drops to false at once so
        // scroll events during the request send nothing.
        if (nextPage <= 5 && hasMore)
        {
            LogUtil.logDebug("debug_log", "SearchActivity-->loadMoreData()");
            requestSearch(query, "" + nextPage, searchType);
            hasMore = false;
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void requestSearch(String query, String page, String searchType)
    {
        try
        {
            JSONObject json = new JSONObject();
            // query stays null until a first search is made, and JSONObject.put with a null value
            // removes skwd from the body.
            json.put("skwd", query);
            json.put("page", page);
            json.put("stype", searchType);
            searchService.searchRoom(json);
        } catch (Exception e)
        {
            // If building or sending the body throws, the error is only printed.
            e.printStackTrace();
        }
    }

    private void openMiniCard(RoomMember roomItem)
    {
        Intent intent = new Intent(this, MiniCardActivity.class);
        intent.putExtra(UserKeys.uidKey, roomItem.getUid());
        MiniCardActivity.createIntent(intent, roomItem.getAvatar(), roomItem.getNickname(),
                roomItem.getSignature(), roomItem.getLevel());
        // Both target screens read the same "featured_item" extra; the mini card also gets the uid
        // and the fields passed to createIntent.
        putFeaturedExtra(roomItem, intent);
        startActivity(intent);
    }

    private void openPullStream(RoomMember roomItem)
    {
        Intent intent = new Intent(this, PullStreamActivity.class);
        putFeaturedExtra(roomItem, intent);
        startActivity(intent);
    }

    private void putFeaturedExtra(RoomMember onItem, Intent intent)
    {
        // Copies the row into a FeaturedItem, mapping roomId to id and onlineNum to the viewer
        // count.
        FeaturedItem data = new FeaturedItem();
        data.setId(onItem.getRoomId());
        data.setImRoomId(onItem.getImRoomId());
        data.setUid(onItem.getUid());
        data.setName(onItem.getNickname());
        data.setAvatar(onItem.getAvatar());
        data.setViewerCount(onItem.getOnlineNum());
        int isFollow = onItem.getFollow();
        data.setFollowState(isFollow);
        data.setLiveStatus(onItem.getLiveStatus());
        intent.putExtra("featured_item", data);
    }

    /****
     * 以下是对tips的操作
     */
    private void showTip(String tip)
    {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tip);
        // Each shown tip schedules message 10, which clears the tip after 3000 ms.
        messageHandler.sendEmptyMessageDelayed(10, 3000);
    }


    private void hideTip2()
    {
        tipsView.setVisibility(View.GONE);
        tipsView.setText("");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    public void showSoftKeyboard(View view)
    {
        // The keyboard is shown only if the view takes focus; SHOW_FORCED keeps it open until it
        // is hidden explicitly.
        if (view.requestFocus())
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        searchService.release();
        // Drops any pending tip-hide and queued replies so the handler does not touch views after
        // the activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
