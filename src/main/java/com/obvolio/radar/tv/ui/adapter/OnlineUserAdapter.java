/*
 * Shows a row of circular avatars for online users, each with an optional level badge, and reports
 * taps back to the owner. onCreateViewHolder inflates a row and makes the adapter itself the row's
 * click listener. onBindViewHolder stores the row's position in the view tag, and onClick reads it
 * back and hands it to the ItemClickListener with the view. Avatar and badge are loaded with Glide
 * through AvatarCircleTransform, and the badge is picked from the user's rank. The list is held as
 * given, so the owner must call the adapter's notify methods after changing it.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.AnchorInfoHolder;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.List;

public class OnlineUserAdapter extends RecyclerView.Adapter<OnlineUserAdapter.ItemViewHolder> implements View.OnClickListener {
    private List<AnchorInfoHolder> users;
    private LayoutInflater inflater;
    private String[] labels = null;
    private Context context;
    /**
     * Receives every row tap; onClick calls it without a null check, so it must be non-null.
     */
    private final ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnlineUserAdapter(Context context, List<AnchorInfoHolder> users, ItemClickListener listener) {
        this.listener = listener;
        this.users = users;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.push_play_online_item_recycler_layout, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // One shared listener serves all rows; the tapped row is told apart by the tag set during
        // binding.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        AnchorInfoHolder user = users.get(position);
        // The tag is rewritten on each bind, so a recycled view reports its current position
        // rather than the one it was created for.
        holder.itemView.setTag(position);
        try {
            // Only the signed-in user's own avatar gets a cache signature of URL plus the stored
            // modify timestamp. A new timestamp makes Glide treat the same URL as a new image and
            // skip the cached copy. Other users' avatars are cached by URL alone.
            if (user.getUid().equals(App.sAppHelper.getUserId())) {
                long timestamps = SharedPrefsUtil.getLong(context, "modify_userimg_timestamps");
                Glide.with(context)
                        .load(user.getImageUrl())
                        .crossFade()
                        .placeholder(R.drawable.user_defualt)
                        .signature(new com.bumptech.glide.signature.StringSignature(user.getImageUrl() + timestamps))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new AvatarCircleTransform(context))
                        .into(holder.itemImage);
            } else {
                Glide.with(context)
                        .load(user.getImageUrl())
                        .crossFade()
                        .placeholder(R.drawable.user_defualt)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new AvatarCircleTransform(context))
                        .into(holder.itemImage);
            }
            // Rank maps to the badge for the top of its five-step bracket. For example, rank 23
            // falls in 21 to 25 and gets level_25, rank 10 gets level_15, and anything above 60
            // stays at level_60. Below 10 the value 0 means no badge.
            int levelRes;
            int intLvl = user.getRank();
            if (intLvl < 10) {
                levelRes = 0;
            } else if (intLvl >= 10 && intLvl <= 15) {
                levelRes = R.drawable.icon_live_avatar_level_15;
            } else if (intLvl >= 16 && intLvl <= 20) {
                levelRes = R.drawable.icon_live_avatar_level_20;
            } else if (intLvl >= 21 && intLvl <= 25) {
                levelRes = R.drawable.icon_live_avatar_level_25;
            } else if (intLvl >= 26 && intLvl <= 30) {
                levelRes = R.drawable.icon_live_avatar_level_30;
            } else if (intLvl >= 31 && intLvl <= 35) {
                levelRes = R.drawable.icon_live_avatar_level_35;
            } else if (intLvl >= 36 && intLvl <= 40) {
                levelRes = R.drawable.icon_live_avatar_level_40;
            } else if (intLvl >= 41 && intLvl <= 45) {
                levelRes = R.drawable.icon_live_avatar_level_45;
            } else if (intLvl >= 46 && intLvl <= 50) {
                levelRes = R.drawable.icon_live_avatar_level_50;
            } else if (intLvl >= 51 && intLvl <= 55) {
                levelRes = R.drawable.icon_live_avatar_level_55;
            } else if (intLvl >= 56 && intLvl <= 60) {
                levelRes = R.drawable.icon_live_avatar_level_60;
            } else {
                levelRes = R.drawable.icon_live_avatar_level_60;
            }
            // A zero resource hides the badge with GONE, so a recycled row does not keep a badge
            // from its previous user.
            if (levelRes != 0) {
                Glide.with(context)
                        .load(levelRes)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new AvatarCircleTransform(context))
                        .into(holder.levelImage);
                holder.levelImage.setVisibility(View.VISIBLE);
            } else {
                holder.levelImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a null uid, is only logged. The steps after it
            // are skipped for this row, so the badge keeps whatever visibility the recycled view
            // had.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return users == null ? 0 : users.size();
    }

    @Override
    public void onClick(View view) {
        // The cast unboxes the Integer position that onBindViewHolder stored in the tag.
        listener.onItemClick(view, (int) view.getTag());
    }

    /**
     * Caches the avatar and level-badge views of one row, so binding does not search the view tree
     * each time.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImage;
        public ImageView levelImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.item_tv);
            levelImage = (ImageView) itemView.findViewById(R.id.item_tv_level);
        }
    }
}
