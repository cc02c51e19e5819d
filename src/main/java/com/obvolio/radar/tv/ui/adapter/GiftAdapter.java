/*
 * Backs a GridView of gift cells from a list of GiftItemInfo, reusing cell views through a holder
 * kept in each view's tag. getView and refreshItem both fill cells through bindGift, so one
 * changed gift can be redrawn with refreshItem without rebinding the whole grid. getCount
 * tolerates a null list, but getItem and bindGift index the list directly.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    private List<GiftItemInfo> gifts;

    public GiftAdapter(Context context, List<GiftItemInfo> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public List<GiftItemInfo> getGifts() {
        // This returns the adapter's own list reference, so changes made through it are what
        // bindGift reads on the next bind.
        return gifts;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they do not stay attached to a gift when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder;
        // A new cell inflates the layout and stores its holder as the tag; a recycled cell gets
        // its holder back from that tag.
        if (convertView == null) {
            viewHolder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_gift);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_flow_coin_value);
            viewHolder.expView = (TextView) convertView.findViewById(R.id.tv_exp_value);
            viewHolder.doubleHitView = (ImageView) convertView.findViewById(R.id.iv_gift_double_hit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftViewHolder) convertView.getTag();
        }
        bindGift(position, viewHolder);
        return convertView;
    }

    public void refreshItem(int position, GridView gridView) {
        int firstVisiblePosition = gridView.getFirstVisiblePosition();
        // The offset turns an adapter position into a child index among the visible cells; for
        // example, with the first visible cell at 8, position 10 is child 2. A negative offset
        // means the cell is above the visible area, and it is skipped.
        int offset = position - firstVisiblePosition;
        if (offset >= 0) {
            // Only a position past the last visible cell makes getChildAt return null, and then
            // the cell is skipped.
            View view = gridView.getChildAt(offset);
            if (view != null) {
                GiftViewHolder viewHolder = (GiftViewHolder) view.getTag();
                bindGift(position, viewHolder);
            }
        }
    }

    private void bindGift(int position, GiftViewHolder viewHolder) {
        GiftItemInfo gift = gifts.get(position);
        Glide.with(context).load(gift.getIcon()).into(viewHolder.iconView);
        // Price and experience are shown as plain text; for example a price of 99 shows "99" and
        // an exp of 5 shows "+5 EXP".
        viewHolder.priceView.setText(gift.getPrice() + "");
        viewHolder.expView.setText("+" + gift.getExp() + " EXP");
        // An isChosen of 1 shows the selected mark. Any other value clears the image, which a
        // recycled cell needs because it still holds the previous drawable.
        if (gift.getIsChosen() == 1) {
            viewHolder.doubleHitView.setImageResource(R.drawable.icon_selected);
        } else {
            viewHolder.doubleHitView.setImageDrawable(null);

        }
    }

    class GiftViewHolder {
        ImageView iconView;
        TextView priceView;
        TextView expView;
        ImageView doubleHitView;
    }

}
