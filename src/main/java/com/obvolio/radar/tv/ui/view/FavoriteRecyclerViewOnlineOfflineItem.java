/*
 * Container view for the favorites screen. It inflates one layout that holds an online list, an
 * offline list and a block for the not-logged-in or no-favorites case, then caches references to
 * each of those children. This class itself only inflates and looks up views: its two lists start
 * empty and none of its code fills the recycler views.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite Fragment的RecyclerView，在线RecyclerView和离线RecyclerView的容器布局
 *
 */
public class FavoriteRecyclerViewOnlineOfflineItem extends FrameLayout {

  private List<Object> onlineList = new ArrayList<>();
  private List<Object> offlineList = new ArrayList<>();

  private RecyclerView onlineRecyclerView;
  private RecyclerView offlineRecyclerView;
  private LinearLayout notLoginLayout;
  private RecommendIconTextView categoryTitleView;
  private TextView reasonTextView;
  private TextView operatorTextView;
  private LinearLayout onlineOfflineLayout;

  /**
   * The context passed at construction, kept alongside the view's own getContext().
   */
  private Context context ;

  public FavoriteRecyclerViewOnlineOfflineItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FavoriteRecyclerViewOnlineOfflineItem(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context=context;
    initViews(context);
  }

  private void initViews(Context context) {
    inflate(context, R.layout.favorite_recyclerview_online_offline_item, this);
    // These lookups must follow inflate, because the children exist only after it attaches the
    // layout to this view.
    onlineOfflineLayout= (LinearLayout) findViewById(R.id.online_offline_layout);
    onlineRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_online);
    offlineRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_offline);
    notLoginLayout = (LinearLayout) findViewById(R.id.not_login_nofavorites_layout);
    // Cast to RecommendIconTextView, so the layout must declare that type for this id or the cast
    // throws ClassCastException.
    categoryTitleView = (RecommendIconTextView) findViewById(R.id.not_login_nofavorites_categorytitle);
    reasonTextView = (TextView) findViewById(R.id.not_login_nofavorites_reason_text);
    operatorTextView = (TextView) findViewById(R.id.not_login_nofavorites_operator);
  }
}
