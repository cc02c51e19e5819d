/*
 * Drives a featured feed list: an optional banner carousel at position 0, followed by one card per
 * FeaturedItem. The banner row exists only when banners is non-empty, and getItemViewType,
 * getItemCount and the item index in onBindViewHolder all shift by one together in that case. The
 * banner row hosts a ViewPager fed by the inner BannerPagerAdapter, which reads the same banners
 * list. AutoScrollTask advances that pager; it is posted with a 3000 ms delay from binding, from
 * page selection and from startAutoScroll, and stopAutoScroll cancels it. Card clicks reach the
 * OnFeaturedClickListener through the FeaturedItem stored in each card's tag.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.UserStateUtil;
import com.obvolio.radar.tv.service.featured.Banner;
import com.obvolio.radar.tv.service.featured.FeaturedItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * This field may be null; the count and the bind step then treat the feed as having no cards.
     */
    private List<FeaturedItem> items;
    private final OnFeaturedClickListener itemClickListener;
    /**
     * The three nickname sizes are passed to setTextSize(float), which reads them as sp units.
     */
    private final int bigTextSize = 30;
    private final int normalTextSize = 16;
    private final int smallTextSize = 14;
    private LayoutInflater inflater;
    private Context context;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    private BannerPagerAdapter bannerAdapter;

    /**
     * This is the last page selected in the banner pager. It is kept across rebinds so the
     * indicator can restore it, and it falls back to page 0 when it is past the current banner
     * count.
     */
    private int currentBannerPosition;

    /**
     * A null or empty list means there is no banner row, and every position is a card.
     */
    private ArrayList<Banner> banners;

    public static class FeaturedViewHolder extends RecyclerView.ViewHolder {
        public ImageView specialBanner;
        public ImageView avatarView;
        public ImageView levelView;
        public ImageView localIconView;
        public TextView localTextView;
        public ImageView onlineIconView;
        public ImageView coverView;
        public TextView nickView;
        public TextView descriptionView;
        public TextView onlineTextView;
        public TextView liveTextView;

        public FeaturedViewHolder(View v) {
            super(v);
            specialBanner = (ImageView) v.findViewById(R.id.special_banner);
            // Whether the special banner is shown is decided once, when the holder is built, from
            // the session state at that moment.
            if (!UserStateUtil.isSessionValid()) {
                specialBanner.setVisibility(View.GONE);
            }
            avatarView = (ImageView) v.findViewById(R.id.feaured_recycler_item_anchor_avatar);
            levelView = (ImageView) v.findViewById(R.id.feaured_recycler_item_anchor_level);
            localIconView = (ImageView) v.findViewById(R.id.feaured_recycler_item_local_icon);
            localTextView = (TextView) v.findViewById(R.id.feaured_recycler_item_local_text);
            onlineIconView = (ImageView) v.findViewById(R.id.feaured_recycler_item_online_icon);
            coverView = (ImageView) v.findViewById(R.id.feaured_recycler_item_live_room_front_cover);
            nickView = (TextView) v.findViewById(R.id.feaured_recycler_item_anchor_nike);
            descriptionView = (TextView) v.findViewById(R.id.feaured_recycler_item_anchor_live_description);
            liveTextView = (TextView) v.findViewById(R.id.feaured_recycler_item_live_text);
            onlineTextView = (TextView) v.findViewById(R.id.feaured_recycler_item_online_text);

            if (UserStateUtil.isSessionValid()) {
                View view = v.findViewById(R.id.feature_message);
                // "#A6000000" is black with alpha 0xA6, about 65% opacity, drawn behind the card
                // text.
                view.setBackgroundColor(Color.parseColor("#A6000000"));
            }
        }

    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        ViewPager bannerPager;
        CirclePageIndicator indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerPager = (ViewPager) itemView.findViewById(R.id.banner);
            indicator = (CirclePageIndicator) itemView.findViewById(R.id.banner_inidcator);
        }

    }

    public FeaturedAdapter(Context context, List<FeaturedItem> items, OnFeaturedClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // A single pager adapter is created here and reused by every banner row that gets bound.
        bannerAdapter = new BannerPagerAdapter();
    }

    public void setBannerClickListener(OnBannerClickListener bannerClickListener) {
        // Banner pages read this field only when they are clicked, so it can be set or replaced at
        // any time.
        this.bannerClickListener = bannerClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = inflater.inflate(R.layout.feature_item_recycler_layout, parent, false);
        // A card holder is built before the switch so that the default branch has a holder to
        // return.
        FeaturedViewHolder vh = new FeaturedViewHolder(v);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display width in pixels sets the cover height and the banner size below.
        int width = wm.getDefaultDisplay().getWidth();
        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.feature_item_recycler_layout, parent, false);
                // Only type-1 cards register this adapter as their click listener; onClick then
                // reads the tag set in onBindViewHolder.
                v.setOnClickListener(this);
                vh = new FeaturedViewHolder(v);
                holder = vh;
                ViewGroup.LayoutParams params = v.getLayoutParams();
                // The cover's height is set equal to the screen width.
                vh.coverView.getLayoutParams().height = width;
                break;
            case 2:
                v = inflater.inflate(R.layout.feature_item_banner_layout, parent, false);
                BannerViewHolder bannerHolder = new BannerViewHolder(v);
                holder = bannerHolder;
                bannerHolder.bannerPager.getLayoutParams().width = width;
                // The banner height is 4/15 of the width, computed in double and truncated; for
                // example a width of 1080 px gives 288 px.
                bannerHolder.bannerPager.getLayoutParams().height = (int) (1.0 * width * 4 / 15);
                break;
            default:
                holder = vh;
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner only when banners is non-empty. Every other position, and every
        // position when there are no banners, is a card of type 1.
        int type = 1;
        if (banners != null && banners.size() != 0) {
            switch (position) {
                case 0:
                    type = 2;
                    break;
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int normalSize = normalTextSize;
        if (holder instanceof FeaturedViewHolder) {
            FeaturedViewHolder vh = (FeaturedViewHolder) holder;
            if (items != null && items.size() > 0) {
                // When a banner row exists, one is subtracted to skip it; for example adapter
                // position 3 maps to items index 2.
                FeaturedItem item = items.get(i - (banners == null || banners.size() == 0 ? 0 : 1));
                if (item.getName() != null) {
                    int length = item.getName().length();
                    // The name length picks the text size: 15 or more characters gives 14, 9 to 14
                    // gives 16, and fewer than 9 gives 30. For example "Alexander" has 9
                    // characters and gets 16. A null name keeps the default of 16.
                    if (length >= 15) {
                        normalSize = smallTextSize;
                    } else if (length >= 9) {
                        normalSize = normalTextSize;
                    } else {
                        normalSize = bigTextSize;
                    }
                }
                vh.nickView.setText(item.getName());
                vh.nickView.setTextSize(normalSize);
                // Each hashtag token, meaning '#' followed by non-space characters plus its
                // trailing whitespace or the end of the text, is wrapped in a font tag. The tag
                // color depends on session validity. For example "hi #fun now" becomes "hi <font
                // ...>#fun </font>now", which Html.fromHtml then renders. A null description
                // becomes "".
                String description = UserStateUtil.isSessionValid() ?
                        (item.getDescription() == null ? "" :
                                item.getDescription().replaceAll("(#\\S*(?:\\s+|$))",
                                        "<font color=\"#400676\">$1</font>"))
                        : (item.getDescription() == null ? "" :
                        item.getDescription().replaceAll("(#\\S*(?:\\s+|$))",
                                "<font color=\"#40D7C3\">$1</font>"));
                vh.descriptionView.setText(Html.fromHtml(description));
                // A null or empty location hides both the icon and the text. Both branches set
                // visibility explicitly because recycled holders keep the state of their previous
                // item.
                if (item.getLocation() == null || item.getLocation().isEmpty()) {
                    vh.localTextView.setVisibility(View.GONE);
                    vh.localIconView.setVisibility(View.GONE);
                } else {
                    vh.localIconView.setVisibility(View.VISIBLE);
                    vh.localTextView.setVisibility(View.VISIBLE);
                    vh.localTextView.setText(item.getLocation());
                }
                // onClick reads this tag to find the clicked item, so it must be set on every
                // bind.
                vh.itemView.setTag(item);
                // A liveStatus of 2 hides the live label with INVISIBLE, which keeps its space in
                // the layout; any other status shows the label.
                if (2 == item.getLiveStatus()) {
                    vh.liveTextView.setVisibility(View.INVISIBLE);
                } else {
                    vh.liveTextView.setVisibility(View.VISIBLE);
                }
                // The count is formatted with the default locale's grouping; for example 12345
                // shows as "12,345" in an English locale.
                NumberFormat decimalFormat = NumberFormat.getNumberInstance();
                vh.onlineTextView.setText(decimalFormat.format(item.getViewerCount()) + "");
                // The placeholder is shown until the cover loads, and DiskCacheStrategy.ALL keeps
                // the downloaded images in Glide's disk cache.
                Glide.with(context)
                        .load(item.getCover())
                        .placeholder(R.drawable.icon_user_round_default_big)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(vh.coverView);
                // Setting a listener makes the label clickable, so taps on it are taken by this
                // empty handler and do not reach the card's click listener.
                vh.liveTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        if (holder instanceof BannerViewHolder) {
            try {
                // The bound banner holder is stored in a field so that startAutoScroll,
                // stopAutoScroll and the page listener can reach its pager.
                bannerHolder = (BannerViewHolder) holder;
                bannerHolder.bannerPager.setAdapter(bannerAdapter);
                // The saved page is restored only while it is below the banner count; otherwise
                // the pager starts at page 0.
                int page = currentBannerPosition < bannerAdapter.getCount() ? currentBannerPosition : 0;
                bannerHolder.indicator.setViewPager(bannerHolder.bannerPager, page);
                startAutoScroll();
                // Each page selection records the position and removes any pending advance. When
                // auto scroll is enabled it posts a new advance 3000 ms later, so the timer
                // restarts after every swipe and after every automatic step.
                bannerHolder.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentBannerPosition = position;
                        LogUtil.logInfo("banner", "position selected  = " + position);
                        if (autoScrollTask == null) {
                            autoScrollTask = new AutoScrollTask(bannerHolder.bannerPager);
                        }
                        bannerHolder.bannerPager.removeCallbacks(autoScrollTask);
                        if (autoScrollEnabled) {
                            bannerHolder.bannerPager.postDelayed(autoScrollTask, 3000);
                        }

                    }
                });
            } catch (Exception e) {
                // Any exception while binding the banner row is printed, and the remaining banner
                // setup steps are skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is the number of items plus one banner row when banners is non-empty. For
        // example 10 items and 2 banners give 11, and null items with banners give 1.
        if (items == null)
            return banners == null || banners.size() <= 0 ? 0 : 1;
        else
            return items.size() + (banners == null || banners.size() <= 0 ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        // Only type-1 card views register this listener, and their tag holds the FeaturedItem set
        // during binding.
        itemClickListener.onItemClick(v, (FeaturedItem) v.getTag());
    }

    public interface OnFeaturedClickListener {
        void onItemClick(View view, FeaturedItem item);
    }

    public interface OnBannerClickListener {
        void onBannerClick(View view, Banner banner);
    }

    private OnBannerClickListener bannerClickListener;
    /**
     * This holds the most recently bound banner holder and stays null until a banner row has been
     * bound.
     */
    private BannerViewHolder bannerHolder;

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Page views are cached so that a position already in the list reuses its view. When no
         * view exists at that index, a new view is appended to the end of the list.
         */
        private List<View> views = new ArrayList<View>();

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = null;
            if (views.size() > 0) {
                if (views.size() > position) {
                    imageView = (ImageView) views.get(position);
                }
            }
            if (imageView == null) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                views.add(imageView);
            }
            // The listener captures the page position and looks up banners.get(position) only when
            // the page is clicked.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onBannerClick(v, banners.get(position));
                    }
                }
            });
            Glide.with(context).load(banners.get(position).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            // A reused view can still be attached to this container from an earlier call. addView
            // throws if a view already has a parent, so the view is detached first.
            if (container.equals(imageView.getParent())) {
                container.removeView(imageView);
            }
            container.addView(imageView);

            return imageView;
        }

        @Override
        public int getCount() {
            // The page count follows the banners list directly, so setBanners must notify this
            // adapter too.
            return banners == null ? 0 : banners.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return arg0 == arg1;
        }

    }

    public void setBanners(ArrayList<Banner> banners) {
        // New banners can add or remove the banner row at position 0, so the whole list and the
        // pager are both refreshed.
        this.banners = banners;
        notifyDataSetChanged();
        bannerAdapter.notifyDataSetChanged();
    }

    public void setItems(List<FeaturedItem> items) {
        // Unlike setBanners, this does not call notifyDataSetChanged, so the caller must notify
        // for the new items to show.
        this.items = items;
    }

    private AutoScrollTask autoScrollTask;

    /**
     * 开始自动切换
     */
    public void startAutoScroll() {
        // Nothing is scheduled until banners is non-empty and a banner row has been bound.
        // Removing callbacks before posting leaves at most one pending run of the task.
        if (banners != null && banners.size() > 0 && bannerHolder != null && bannerHolder.bannerPager != null) {
            if (autoScrollTask == null) {
                autoScrollTask = new AutoScrollTask(bannerHolder.bannerPager);
            }
            bannerHolder.bannerPager.removeCallbacks(autoScrollTask);
            autoScrollEnabled = true;
            bannerHolder.bannerPager.postDelayed(autoScrollTask, 3000);
        }
    }

    /**
     * The page listener reads this flag before it reposts; startAutoScroll sets it and
     * stopAutoScroll clears it.
     */
    private boolean autoScrollEnabled = true;

    public void stopAutoScroll() {
        // The flag is cleared before the callbacks are removed, so a later page selection does not
        // post the task again.
        autoScrollEnabled = false;
        if (banners != null && banners.size() > 0 && bannerHolder != null && bannerHolder.bannerPager != null) {
            if (autoScrollTask == null) {
                autoScrollTask = new AutoScrollTask(bannerHolder.bannerPager);
            }
            bannerHolder.bannerPager.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * <p>
     * Title: AutoScrollTask
     * </p>
     * <p>
     * Description: 定时器
     * </p>
     */
    class AutoScrollTask implements Runnable {

        private ViewPager pager;

        /**
         * The pager is fixed when the task is created. The task is created only once, so later
         * calls reuse it with this first pager.
         */
        public AutoScrollTask(ViewPager someone) {
            this.pager = someone;
        }

        /**
         * Each run advances one page with animation and jumps back to page 0 without animation
         * after the last page; with 3 banners the order is 0, 1, 2, 0. The run does not repost
         * itself, because the page listener schedules the next run after each page change.
         */
        public void run() {
            if (pager != null && pager.getAdapter() != null) {
                int index = pager.getCurrentItem();
                if ((index + 1) < pager.getAdapter().getCount()) {
                    pager.setCurrentItem((index + 1), true);
                } else {
                    pager.setCurrentItem(0, false);
                }
            }
        }
    }

    public boolean hasItems() {
        // This is true only for a non-null, non-empty items list; banners are not counted.
        return items != null && !items.isEmpty();
    }
}
