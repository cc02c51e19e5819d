/*
 * Lists recommended streamers with a follow toggle in a RecyclerView. The adapter is itself the
 * click listener for every row's checkbox: binding stores the row position as a string tag, and
 * onClick parses it back to find the streamer. followStates, keyed by streamer uid, remembers
 * which streamers were tapped, so rebinding recycled rows keeps the followed icon. Streamers with
 * forceFollow 1 always show as followed and ignore taps, while the others report each tap's uid to
 * the OnFollowListener.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.RecommendStreamer;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.ui.image.LevelIcons;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendStreamerAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<RecommendStreamer> streamers;
    private LayoutInflater inflater;
    private OnFollowListener followListener;
    /**
     * An entry is added as false on first bind and becomes true on the first tap. No code here
     * sets it back to false.
     */
    private Map<String, Boolean> followStates = new HashMap<>();

    public static class StreamerViewHolder extends RecyclerView.ViewHolder {
        public ImageView portrait;
        public ImageView anchorLevel;
        public TextView anchorName;
        public ImageView gender;
        public TextView signature;
        public ImageView checkbox;

        public StreamerViewHolder(View view) {
            super(view);
            this.portrait = (ImageView) view.findViewById(R.id.portrait);
            this.anchorLevel = (ImageView) view.findViewById(R.id.anchor_level);
            this.anchorName = (TextView) view.findViewById(R.id.anchor_name);
            this.gender = (ImageView) view.findViewById(R.id.gender);
            this.signature = (TextView) view.findViewById(R.id.signature);
            this.checkbox = (ImageView) view.findViewById(R.id.checkbox);
        }
    }

    public RecommendStreamerAdapter(Context context, List<RecommendStreamer> streamers) {
        this.context = context;
        this.streamers = streamers;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnFollowListener(OnFollowListener listener) {
        followListener = listener;
    }

    private RecommendStreamer getStreamer(int index) {
        return streamers.get(index);
    }

    public StreamerViewHolder createStreamerViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_streamer, parent, false);
        return new StreamerViewHolder(view);
    }

    public void bindStreamer(StreamerViewHolder holder, int position) {
        RecommendStreamer streamer = getStreamer(position);
        // A missing entry means the streamer has never been bound or tapped, so it is recorded as
        // not followed.
        Boolean clicked = followStates.get(streamer.getUid());
        if (clicked == null) {
            followStates.put(streamer.getUid(), false);
            clicked = false;
        }
        Glide.with(context)
                .load(streamer.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.portrait);
        setRankLevelIcon(holder.anchorLevel, streamer.getLevel());
        holder.anchorName.setText(streamer.getName());
        int type = 0;
        // A null or non-numeric sex string fails to parse, and the swallowed exception leaves type
        // at 0.
        try {
            type = Integer.parseInt(streamer.getSex());
        } catch (Exception e) {
        }
        ImageLoader.setGenderIcon(type, holder.gender);
        holder.signature.setText(streamer.getSignature());
        // Forced-follow streamers show as followed whatever their tap state.
        setFollowIcon(holder.checkbox, streamer.getForceFollow() == 1, clicked);
        // The tag records the position at bind time, and onClick indexes the current list with it.
        holder.checkbox.setTag(String.valueOf(position));
        holder.checkbox.setOnClickListener(this);
    }

    /**
     * Levels are 1-based. Shifting down by one and clamping to the array keeps the index valid:
     * level 0 or below uses icon 0, level 1 uses icon 0, and a level past the array uses the last
     * icon.
     */
    private void setRankLevelIcon(ImageView icon, int level) {
        --level;
        if (level < 0) {
            level = 0;
        } else 	if (level >= LevelIcons.icons.length) {
            level = LevelIcons.icons.length - 1;
        }
        icon.setImageResource(LevelIcons.icons[level]);
    }

    /**
     * The followed icon shows when either flag is set, and the unfollowed icon only when both are
     * false.
     */
    private void setFollowIcon(
            ImageView imageView, boolean recommend, boolean follow) {
        if (recommend) {
            imageView.setImageResource(R.drawable.follow_2x); // followed
        } else {
            if (follow) {
                imageView.setImageResource(R.drawable.follow_2x); // followed
            } else {
                imageView.setImageResource(R.drawable.unfollow_2x); // not followed
            }
        }
    }

    @Override
    public int getItemCount() {
        return streamers == null ? 0 : streamers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStreamer((StreamerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStreamerViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View view) {
        String tag = (String) view.getTag();
        RecommendStreamer streamer = getStreamer(Integer.parseInt(tag));
        // Taps on forced-follow streamers change nothing and call no listener.
        if (streamer.getForceFollow() == 1) {
            // already followed
            return;
        }
        try {
            // change icon
            Boolean checked = followStates.get(streamer.getUid());
            if (checked == null) {
                checked = false;
            }
            // Only the first tap flips the state and the icon, but the listener below is called on
            // every tap.
            if (!checked) {
                followStates.put(streamer.getUid(), true);
                setFollowIcon((ImageView) view, false, !checked);
            }
            // follow streamer
            if (followListener != null) {
                followListener.onFollow(streamer.getUid());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Receives the uid of each streamer tapped for following.
     */
    public interface OnFollowListener {
        public void onFollow(String uid);
    }

}
