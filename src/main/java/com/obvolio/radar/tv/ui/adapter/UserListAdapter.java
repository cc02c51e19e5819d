/*
 * Lists FansInfoBean users as rows with an avatar, a level icon, names, a follow button, gender
 * and a live marker. Each UserViewHolder holds a weak reference to its adapter. It routes clicks
 * on the row, the avatar and the follow button to the adapter's OnRankItemListener, along with the
 * current adapter position. bindUser reads the users list directly, so changes to that list appear
 * only after the caller notifies the adapter.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.FansInfoBean;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter {
    private List<FansInfoBean> users;
    private Context context;
    private OnRankItemListener clickListener;
    private String keyword;

    public UserListAdapter(Context context, List<FansInfoBean> users, String keyword,
                           OnRankItemListener clickListener) {
        this.users = users;
        this.context = context;
        this.keyword = keyword;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder) holder, position);
    }

    public UserViewHolder createUserHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lff, parent, false);
        return new UserViewHolder(view, this);
    }

    public void bindUser(UserViewHolder holder, int position) {
        // The index shown is the zero-based position, so the first row shows "0". It is set before
        // the null check, so a null entry still gets its index while its other views keep their
        // recycled content.
        holder.indexView.setText(position + "");
        FansInfoBean vo = users.get(position);
        if (vo != null) {
            // The placeholder shows while the avatar loads, and CircleCropTransform crops the
            // image to a circle.
            Glide.with(context).load(vo.getUserImg())
                    .placeholder(R.drawable.icon_user_round_default)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                    .into(holder.headImageView);

            ImageLoader.loadLevelIcon(context, Integer.valueOf(vo.getLvl()),
                    holder.rangeView);

            holder.nickNameView.setText(vo.getName());
            holder.signatureView.setText(vo.getSignature());
            setFollowIcon(holder.followView, vo);
            // The follow button is hidden for uid "3" and for the signed-in user's own uid.
            if ("3".equals(vo.getUid()) || App.sAppHelper != null && App.sAppHelper.getUserId().equals(vo.getUid())) {
                // INVISIBLE keeps the button's space in the layout, so hidden and shown rows line
                // up.
                holder.followView.setVisibility(View.INVISIBLE);
            } else {
                holder.followView.setVisibility(View.VISIBLE);
            }
            ImageLoader.setGenderIcon(vo.getSex(), holder.genderView);
            holder.genderView.setVisibility(View.VISIBLE);
            FeaturedItem userInfo = vo.getUserInfo();
            // Only a liveStatus of 1 shows the live label; any other status, or a missing
            // userInfo, hides it.
            if (userInfo != null) {
                if (userInfo.getLiveStatus() == 1) {
                    holder.liveStateView.setVisibility(View.VISIBLE);
                } else {
                    holder.liveStateView.setVisibility(View.GONE);
                }
            } else {
                holder.liveStateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    /**
     * An isFollow of 0 shows the unfollow drawable; any other value shows the follow drawable.
     */
    public void setFollowIcon(ImageView followView, FansInfoBean vo) {
        if (vo.getIsFollow() == 0) {
            followView.setImageResource(R.drawable.unfollow);
        } else {
            followView.setImageResource(R.drawable.follow);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        /**
         * The weak reference lets the holder reach the adapter's listener without keeping the
         * adapter alive.
         */
        WeakReference<UserListAdapter> adapterRef;

        ImageView headImageView;
        ImageView rangeView;
        TextView nickNameView;
        TextView signatureView;
        ImageView followView;
        ImageView genderView;
        TextView indexView;
        TextView liveStateView;

        public UserViewHolder(View itemView, UserListAdapter adapter) {
            super(itemView);
            adapterRef = new WeakReference<>(adapter);
            headImageView = (ImageView) itemView.findViewById(R.id.headImage);
            rangeView = (ImageView) itemView.findViewById(R.id.range);
            nickNameView = (TextView) itemView.findViewById(R.id.nick_name);
            signatureView = (TextView) itemView.findViewById(R.id.signature);
            followView = (ImageView) itemView.findViewById(R.id.follow);
            genderView = (ImageView) itemView.findViewById(R.id.gender);
            indexView = (TextView) itemView.findViewById(R.id.index);
            liveStateView = (TextView) itemView.findViewById(R.id.live_state);
            // All three views share this holder as their listener, and onClick tells them apart by
            // identity.
            followView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            headImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            UserListAdapter adapter = adapterRef.get();
            // Clicks are ignored when the adapter was given no listener.
            if (adapter.clickListener == null) {
                return;
            }
            if (view == followView) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // position it was bound at after the list changes. It returns
                // RecyclerView.NO_POSITION (-1) while a layout is pending.
                adapter.clickListener.onFollowClick(view, getAdapterPosition());
            } else if (view == itemView) {
                adapter.clickListener.onRowClick(getAdapterPosition());
            } else if (view == headImageView) {
                adapter.clickListener.onAvatarClick(view, getAdapterPosition());
            }
        }
    }
}
