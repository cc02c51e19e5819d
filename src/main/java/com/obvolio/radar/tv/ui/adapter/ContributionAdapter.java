/*
 * RecyclerView adapter for a contribution ranking list. Positions 0 to 2 use the "high" layout
 * with honor images, per-rank colors and head frames; the remaining positions use the "low"
 * layout. Every row shows a rank label, avatar, level icon, nickname, formatted shell value and
 * gender icon. A tap on the avatar goes to avatarListener with the item, and a tap elsewhere on
 * the row goes to rowListener.onPageSelected with the position.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.ContributionItem;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.util.NumberFormatUtil;

import java.util.List;

public class ContributionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ContributionItem> items;
    private OnPageSelectListener rowListener;
    private OnItemActionListener avatarListener;
    private LayoutInflater inflater;

    /**
     * The row listener is required at construction; the avatar listener is optional and set later
     * through setAvatarListener.
     */
    public ContributionAdapter(Context context, List<ContributionItem> items, OnPageSelectListener listener) {
        this.context = context;
        rowListener = listener;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setAvatarListener(OnItemActionListener avatarListener) {
        this.avatarListener = avatarListener;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the list to redraw.
     */
    public void setItems(List<ContributionItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 get type 1 (high layout); every later position gets type 2 (low
        // layout).
        int type = 2;
        switch (position) {
            case 0:
                type =1;
                break;
            case 1:
                type =1;
                break;
            case 2:
                type =1;
                break;
        }

        return type;
    }

    @Override
    public long getItemId(int position) {
        // Keeps RecyclerView's default, so items have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContributionViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_contribution_high, parent, false);
            holder = new HighViewHolder(view);
        }else {
            View view = inflater.inflate(R.layout.item_contribution_low, parent, false);
            holder = new LowViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types extend ContributionViewHolder, so this cast holds for every view type.
        ContributionViewHolder myHolder = (ContributionViewHolder) holder;
        ContributionItem item = items.get(position);

        // Rank is one-based, e.g. position 0 shows "NO:   1".
        myHolder.rankText.setText("NO:   "+(position+1));

        if (item != null) {
            Glide.with(context).load(item.getAvatarUrl()).placeholder(R.drawable.icon_user_round_default).into(myHolder.avatarImage);
            // The level must be a numeric string; Integer.valueOf throws NumberFormatException
            // otherwise.
            int id = Integer.valueOf(item.getLevel());
            ImageLoader.loadLevelIcon(context, id, myHolder.rangeImage);
            myHolder.nickNameText.setText(item.getNickname());
            // The shell value goes through NumberFormatUtil before display.
            myHolder.shellValueText.setText(NumberFormatUtil.formatNumericString(item.getShellValue()));
        }

        // 性别图标设置
        item.getGender();
        // The gender icon is chosen from getGenderType.
        ImageLoader.setGenderIcon(item.getGenderType(), myHolder.genderImage);

        // High holders exist only for the top three positions, so each position gets its own honor
        // image, color and head frame.
        if (holder instanceof HighViewHolder) {
            HighViewHolder tmpHolder = (HighViewHolder) holder;
            switch (position) {
                case 0:
                    Glide.with(context).load(Integer.valueOf(R.drawable.img_contribute_top_0)).into(tmpHolder.honorImage);
                    // Needs the rank background to be a GradientDrawable; it is mutated first,
                    // so other views sharing that drawable are not changed.
                    GradientDrawable drawable0 = (GradientDrawable) tmpHolder.rankText.getBackground().mutate();
                    // The rank badge and the shell value share one color per rank: pink-red for
                    // first, orange for second and teal for third.
                    drawable0.setColor(Color.parseColor("#E60258"));
                    myHolder.shellValueText.setTextColor(Color.parseColor("#E60258"));
                    tmpHolder.avatarImage.setBackgroundResource(R.drawable.img_head_frame1);
                    break;
                case 1:
                    Glide.with(context).load(Integer.valueOf(R.drawable.img_contribute_top_1)).into(tmpHolder.honorImage);
                    GradientDrawable drawable1 = (GradientDrawable) tmpHolder.rankText.getBackground().mutate();
                    drawable1.setColor(Color.parseColor("#DC610C"));
                    myHolder.shellValueText.setTextColor(Color.parseColor("#DC610C"));
                    tmpHolder.avatarImage.setBackgroundResource(R.drawable.img_head_frame2);
                    break;
                case 2:
                    Glide.with(context).load(Integer.valueOf(R.drawable.img_contribute_top_2)).into(tmpHolder.honorImage);
                    GradientDrawable drawable2 = (GradientDrawable) tmpHolder.rankText.getBackground().mutate();
                    drawable2.setColor(Color.parseColor("#10B593"));
                    myHolder.shellValueText.setTextColor(Color.parseColor("#10B593"));
                    tmpHolder.avatarImage.setBackgroundResource(R.drawable.img_head_frame3);
                    break;
                default:
                    // White shell text and the fourth head frame.
                    myHolder.shellValueText.setTextColor(Color.parseColor("#ffffff"));
                    tmpHolder.avatarImage.setBackgroundResource(R.drawable.img_head_frame4);
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (items == null) ? 0 : items.size();
    }

    public class ContributionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView rankText;
        protected ImageView avatarImage;//高低等级都有的头像
        protected ImageView rangeImage;
        protected TextView nickNameText;
        protected TextView shellValueText;
        protected ImageView genderImage;

        public ContributionViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView) itemView.findViewById(R.id.rank);
            avatarImage = (ImageView) itemView.findViewById(R.id.user_img);
            rangeImage = (ImageView) itemView.findViewById(R.id.range_img);
            nickNameText = (TextView) itemView.findViewById(R.id.nick_name);
            shellValueText = (TextView) itemView.findViewById(R.id.shell_value);
            genderImage = (ImageView) itemView.findViewById(R.id.contribution_gender_img);
            // The row and the avatar share this listener; onClick tells them apart by view id.
            itemView.setOnClickListener(this);

            avatarImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the adapter position at click time rather than at bind time, so the position
            // stays correct after rows move.
            int positon = getAdapterPosition();
            int id = view.getId();
            if (id == R.id.user_img) {
                ContributionItem item = items.get(positon);
                if (item != null && avatarListener != null) {
                    // Silently skipped when the item is null or no avatar listener is set.
                    avatarListener.onItemAction(view, positon, item);
                }
            } else {
                if (rowListener != null) {
                    // Any row tap outside the avatar reports only the position.
                    rowListener.onPageSelected(positon);
                }
            }
        }
    }
    public class HighViewHolder extends ContributionViewHolder {
        protected ImageView honorImage;
        protected FrameLayout itemFrame;


        public HighViewHolder(View itemView) {
            super(itemView);
            honorImage = (ImageView) itemView.findViewById(R.id.hornor_img);
            itemFrame = (FrameLayout) itemView.findViewById(R.id.contribute_item_bg);
        }
    }

    public class LowViewHolder extends ContributionViewHolder {
        private LinearLayout itemBackground;

        public LowViewHolder(View itemView) {
            super(itemView);
            itemBackground = (LinearLayout) itemView.findViewById(R.id.contribute_item_bg);
        }
    }
}
