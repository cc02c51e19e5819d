/*
 * Lists users in a mute or block list, each row with avatar, level icon, gender icon, nickname and
 * a toggle button. The button label depends on mode and on the user's isBlocked flag.
 * onBindViewHolder sets the label from the stored flag. A button tap only reports the row position
 * to the OnPageSelectListener set through setListener. toggleMute changes both label and flag in
 * one step, so the next rebind shows the same text.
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
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.BlockedUser;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;

public class SpecialUserAdapter extends RecyclerView.Adapter<SpecialUserAdapter.SpecialUserViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setListener is called; button taps are ignored while it is null.
     */
    private OnPageSelectListener listener;
    private List<BlockedUser> users;
    /**
     * 1 selects the mute and unmuted strings; any other value selects block and unblock, in both
     * binding and toggleMute.
     */
    private int mode;


    public SpecialUserAdapter(Context context, List<BlockedUser> users,int mode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.users = users;
        this.mode= mode;
    }

    @Override
    public SpecialUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_special_user, parent, false);
        SpecialUserViewHolder holder = new SpecialUserViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpecialUserViewHolder holder, int position) {
        // A null list binds nothing here; getItemCount already reports 0 in that case.
        if (users != null) {
            BlockedUser user = users.get(position);
            if (user != null) {
                holder.nickName.setText(user.getNickName());
                Glide.with(context)
                        .load(user.getTargetUserImg())
                        .placeholder(R.drawable.icon_user_round_default)
                        .transform(new CircleCropTransform(context))
                        .into(holder.headImage);

                ImageLoader.loadLevelIcon(context, Integer.valueOf(user.getLvlGrade()), holder.rangeImage);
                // The label follows the user's isBlocked flag: a blocked user offers
                // unmute/unblock, a released one offers mute/block; toggleMute flips it afterwards.
                if (mode==1){
                    holder.unblockButton.setText(context.getString(user.isBlocked() ? R.string.unmuted : R.string.mute));
                }else {
                    holder.unblockButton.setText(context.getString(user.isBlocked() ? R.string.unblock : R.string.block));
                }
                ImageLoader.setGenderIcon(user.getSex(), holder.genderImage);
            }
        }
    }

    /**
     * Flips the label of the row at position and inverts its isBlocked flag. The row must be on
     * screen: findViewHolderForAdapterPosition returns null otherwise and the cast dereference
     * fails.
     */
    public void toggleMute(RecyclerView recyclerView,int position) {
        TextView textView=((SpecialUserAdapter.SpecialUserViewHolder)(recyclerView.findViewHolderForAdapterPosition(position))).unblockButton;
        if (users != null) {
            // The label shows the action now available: a blocked user is being released and
            // offers mute/block again, a released one offers unmute/unblock.
            boolean muted = users.get(position).isBlocked();
            LogUtil.logDebug("debug_log","SpecialUserAdapter-->lists="+users.getClass());
            if (mode==1){
               if (muted){
                   textView.setText(context.getString(R.string.mute));
               }else{
                   textView.setText(context.getString(R.string.unmuted));
               }
            }else{

                if (muted){
                    textView.setText(context.getString(R.string.block));
                }else{
                    textView.setText(context.getString(R.string.unblock));
                }
            }
            // Inverting the flag after changing the label keeps toggle and bind in agreement. For
            // example, in mode 1 a blocked user gets the mute label here and the flag becomes
            // false. onBindViewHolder also picks mute for an unblocked user when the row is
            // rebound.
            users.get(position).setBlocked(muted?false:true);
        }

    }

    public void setListener(OnPageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    /**
     * Non-static, so the click handler reads the adapter's listener field at tap time, including
     * one set after the holder was built.
     */
    public class SpecialUserViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private ImageView rangeImage;
        private ImageView genderImage;
        private TextView nickName;
        private TextView unblockButton;

        public SpecialUserViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_image);
            rangeImage = (ImageView) itemView.findViewById(R.id.range);
            nickName = (TextView) itemView.findViewById(R.id.nick_name);
            unblockButton = (TextView) itemView.findViewById(R.id.unblock);
            genderImage = (ImageView) itemView.findViewById(R.id.gender_iv);

            // Only the button reacts to taps; the rest of the row has no click handling.
            unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION while data is
                        // changing, and it is reported unchanged.
                        listener.onPageSelected(getAdapterPosition());
                    }
                }
            });
        }
    }
}
