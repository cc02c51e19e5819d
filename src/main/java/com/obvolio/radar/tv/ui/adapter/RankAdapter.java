/*
 * Shows a ranking of StreamInfoBean entries in a RecyclerView, with every row using item_rank.
 * Each holder sends row, avatar and follow clicks to an OnRankItemListener by adapter position.
 * bindRank fills in the text and images and hides the follow button for the entry whose title
 * matches the stored uid, or whose title is "3". It gives the first three positions medal images,
 * while later rows show a plain 1-based number.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.StreamInfoBean;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.util.NumberFormatUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.List;

/**
 * This adapter stores the rank informations and views for the rank list.
 *
 */

public class RankAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference: getItemCount and bindRank both read this list.
     */
    private List<StreamInfoBean> ranks;
    private Context context;
    private LayoutInflater inflater;
    private OnRankItemListener rankListener;
    /**
     * Read once from shared preferences in the constructor, with "" when nothing is stored.
     * bindRank compares it with each item's title.
     */
    private String uid = "";

    public RankAdapter(Context context, List<StreamInfoBean> ranks) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.ranks = ranks;
        uid = SharedPrefsUtil.getString(context.getApplicationContext(),
                "uid");
    }

    /**
     * An inner class, so onClick can read the adapter's current rankListener.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView honorImage;
        private ImageView userImage;
        private TextView nickName;
        private TextView coinValue;
        private TextView rankNum;
        private ImageView followButton;
        private ImageView levelImage;
        private TextView onlyRankNum;
        private LinearLayout rankNumLayout;
        private ImageView genderImage;

        public RankViewHolder(View v) {
            super(v);
            honorImage = (ImageView) v.findViewById(R.id.rank_honor_img);
            userImage = (ImageView) v.findViewById(R.id.rank_user_img);
            nickName = (TextView) v.findViewById(R.id.rank_nick_name);
            coinValue = (TextView) v.findViewById(R.id.rank_coin_value);
            rankNum = (TextView) v.findViewById(R.id.rank_num);
            followButton = (ImageView) v.findViewById(R.id.rank_follow);
            levelImage = (ImageView) v.findViewById(R.id.rank_user_level);
            onlyRankNum = (TextView) v.findViewById(R.id.only_rank_num);
            rankNumLayout = (LinearLayout) v.findViewById(R.id.imgeNumRank_ll);
            genderImage = (ImageView) v.findViewById(R.id.rank_gender_img);

            // The adapter dispatches by view id, so row clicks reach onRowClick only if the root
            // view's id is R.id.rank_item.
            v.setOnClickListener(this);
            followButton.setOnClickListener(this);
            userImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int index = getAdapterPosition();
            // The position is NO_POSITION while the row is being removed or relaid, and such
            // clicks are dropped.
            if (index != RecyclerView.NO_POSITION) {
                switch (view.getId()) {
                    case R.id.rank_item:
                        if (rankListener != null) {
                            rankListener.onRowClick(index);
                        }
                        break;
                    case R.id.rank_user_img:
                        if (rankListener != null) {
                            rankListener.onAvatarClick(view, index);
                        }
                        break;
                    case R.id.rank_follow:
                        if (rankListener != null) {
                            rankListener.onFollowClick(view, index);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public RankViewHolder createRankViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_rank, parent, false);
        return new RankViewHolder(view);
    }

    public void bindRank(RankViewHolder holder, int position) {
        // Returns early on an empty list. Otherwise RecyclerView only binds positions below
        // getItemCount.
        if (ranks.size() == 0) return;
        StreamInfoBean item = ranks.get(position);
        if (item != null) {
            // The nickname view shows getAddress, and the avatar loads getLocation cropped to a
            // circle, with a round default icon until it arrives.
            holder.nickName.setText(item.getAddress());
            Glide.with(context)
                    .load(item.getLocation())
                    .placeholder(R.drawable.icon_user_round_default)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                    .into(holder.userImage);
            holder.coinValue.setText(NumberFormatUtil.formatNumber(item
                    .getDuration()));

            // First pass: when a uid is stored, the button is hidden on the entry whose title
            // equals it and shown on the others.
            if (!TextUtils.isEmpty(uid)) {
                if (uid.equals(item.getTitle())) {
                    holder.followButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            }
            // Second pass: a title of "3" is always hidden, and otherwise the button is shown
            // whenever there is no uid or the title differs. With uid "" and title "7" the first
            // pass is skipped and this one shows the button. With uid "5" and title "5" neither
            // branch here fires, so the first pass's hiding stays.
            if ("3".equals(item.getTitle())) {
                holder.followButton.setVisibility(View.INVISIBLE);
            } else if (TextUtils.isEmpty(uid) || !uid.equals(item.getTitle())) {
                holder.followButton.setVisibility(View.VISIBLE);
            }
            // A max level of 0 shows the unfollow image, and any other value shows the follow
            // image.
            if (item.getMaxLevel() == 0) {
                holder.followButton.setImageResource(R.drawable.unfollow);
            } else {
                holder.followButton.setImageResource(R.drawable.follow);
            }

            // Judge position responds text style
            if (position == 0) {
                // The top three rows use their own honor image and hide both number views, showing
                // only the medal layout.
                holder.honorImage.setImageResource(R.drawable.img_rank_top_0);
                holder.rankNumLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.rankNum.setVisibility(View.GONE);
            } else if (position == 1) {
                holder.rankNumLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.honorImage.setImageResource(R.drawable.img_rank_top_1);
                holder.rankNum.setVisibility(View.GONE);
            } else if (position == 2) {
                holder.rankNumLayout.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setVisibility(View.GONE);
                holder.honorImage.setImageResource(R.drawable.img_rank_top_2);
                holder.rankNum.setVisibility(View.GONE);
            } else {
                // From index 3 on, the medal layout is hidden and the 1-based rank shows instead,
                // so position 3 reads "4".
                holder.rankNumLayout.setVisibility(View.GONE);
                holder.onlyRankNum.setVisibility(View.VISIBLE);
                holder.onlyRankNum.setText("" + (position + 1));
            }
            // The level icon comes from getOnlineCount and the gender icon from getStatus.
            ImageLoader.loadLevelIcon(context, item.getOnlineCount(), holder.levelImage);
            ImageLoader.setGenderIcon(item.getStatus(), holder.genderImage);
        }
    }

    @Override
    public int getItemCount() {
        return ranks != null ? ranks.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRank((RankViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankViewHolder(parent, viewType);
    }

    /**
     * Until this is called, the holders drop every click because rankListener is null.
     */
    public void setOnRankItemListener(OnRankItemListener listener) {
        rankListener = listener;
    }

}
