/*
 * Lists room members found by a search, one row each with avatar, level icon, gender icon,
 * nickname, signature, follower count, a live label and a follow button. onBindViewHolder fills a
 * row from the RoomMember at its position. It hands the follow button to updateFollowButton and
 * the level and gender icons to ImageLoader. Taps go from each SearchViewHolder to the
 * OnRankItemListener given at construction, split into row, follow-button and avatar taps, each
 * with the row's adapter position.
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
import com.obvolio.radar.tv.service.featured.RoomMember;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    /**
     * Held as given; a null list shows no rows.
     */
    List<RoomMember> users;
    private Context context;
    private LayoutInflater inflater;
    private OnRankItemListener listener;


    public SearchAdapter(Context context, List<RoomMember> users, OnRankItemListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.users = users;
        this.listener=listener;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        RoomMember user = users.get(position);
        // A null entry binds nothing, so the recycled row keeps whatever the previous member
        // filled in.
        if (null != user) {
            //load user image
            Glide.with(context)
                    .load(user.getAvatar())
                    .placeholder(R.drawable.icon_user_round_default)
                    .transform(new CircleCropTransform(context))
                    .into(holder.avatarImage);
            //load range image
            ImageLoader.loadLevelIcon(context, Integer.valueOf(user.getLevel()), holder.rangeImage);
            //setinfo
            holder.nickName.setText(user.getNickname());
            holder.signature.setText(user.getSignature());


            updateFollowButton(holder.followButton, user);

            // Only the live status 1 shows the live label.
            if (Integer.valueOf(user.getLiveStatus()) ==1) {
                holder.liveStateText.setVisibility(View.VISIBLE);
            } else {
                holder.liveStateText.setVisibility(View.GONE);
            }
            LogUtil.logDebug("debug_log","RoomSearchRecyclerAdapter--> fans="+user.getFans());
            // The count is shown as the member's fans value followed by the word followers; for
            // example 12 gives "12 followers".
            holder.fansText.setText(user.getFans()+" followers");
            ImageLoader.setGenderIcon(user.getGender(), holder.genderImage);
        }
    }

    /**
     * Hides the button on the signed-in user's own row. For other users, a follow value of 0 shows
     * the unfollow_2x image and any other value shows the follow_2x image. The helper null check
     * means that with no app helper every row shows the button.
     */
    public void updateFollowButton(ImageView followButton, RoomMember user) {
        if (App.sAppHelper!=null && App.sAppHelper.getUserId().equals(user.getUid())){
            followButton.setVisibility(View.GONE);
        }else{
            followButton.setVisibility(View.VISIBLE);
            if (user.getFollow() == 0) {
                followButton.setImageResource(R.drawable.unfollow_2x);
            } else {
                followButton.setImageResource(R.drawable.follow_2x);
            }
        }

    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    /**
     * Non-static, so its click handling can reach the enclosing adapter's listener.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView avatarImage;//用户头像
        private ImageView rangeImage;//用户等级
        private ImageView genderImage;//用户性别
        private TextView nickName;//用户昵称
        private TextView signature;
        private ImageView followButton;//关注按钮
        private TextView liveStateText;
        private TextView  fansText;


        public SearchViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView)itemView.findViewById(R.id.user_img);
            rangeImage = (ImageView)itemView.findViewById(R.id.range_img);
            nickName = (TextView)itemView.findViewById(R.id.nick_name);
            signature=(TextView)itemView.findViewById(R.id.signature);
            followButton = (ImageView)itemView.findViewById(R.id.follow);
            liveStateText= (TextView) itemView.findViewById(R.id.search_live_state);
            fansText= (TextView) itemView.findViewById(R.id.search_fans);
            genderImage = (ImageView)itemView.findViewById(R.id.search_gender_img);


            // The holder itself handles follow-button and avatar taps, telling them apart by the
            // view passed to onClick.
            followButton.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            itemView.setOnClickListener(this);

            // A view keeps only one click listener, so this replaces the holder set just above for
            // the row itself. Row taps are delivered by this listener straight to onRowClick with
            // the current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the list is changing; it is
            // passed on unchanged, so the listener must handle it.
            if (SearchAdapter.this.listener != null) {
                if (view == itemView) {
                    SearchAdapter.this.listener.onRowClick(getAdapterPosition());
                } else if (view == followButton) {
                    SearchAdapter.this.listener.onFollowClick(view,getAdapterPosition());
                } else if (view == avatarImage) {
                    SearchAdapter.this.listener.onAvatarClick(view,getAdapterPosition());
                }
            }
        }
    }
}
