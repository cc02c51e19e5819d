/*
 * Lists RegionItem names in a ListView using item_region rows, with a holder in each row's tag
 * saving view lookups on reuse. Only row 0 can show the selected mark and divider, depending on
 * the selectedIndex given to the constructor. Every other row hides both.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.RegionItem;

import java.util.List;

public class RegionAdapter extends BaseAdapter {
    private List<RegionItem> regions;
    private Context context;

    /**
     * Fixed at construction, with -1 meaning no selection.
     */
    private int selectedIndex;

    public RegionAdapter(Context context, List<RegionItem> regions, int selectIndex) {
        this.context = context;
        this.regions = regions;
        this.selectedIndex = selectIndex;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder holder;
        if (convertView == null) {
            holder = new RegionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
            holder.regionName = (TextView) convertView.findViewById(R.id.tv_region_item);
            holder.selectedMark = (TextView) convertView.findViewById(R.id.tv_region_selected);
            holder.divider = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }
        RegionItem region = regions.get(position);
        String regionName = region.getName();
        // With selectedIndex 0, row 0 shows the mark and leaves the divider as it was. With
        // selectedIndex 3, row 0 shows both. With selectedIndex -1, row 0 hides both.
        if (position == 0 && selectedIndex != -1) {
            if (selectedIndex == 0) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            // Both are reset here because a recycled row may have been row 0 before.
            holder.selectedMark.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        holder.regionName.setText(regionName);

        return convertView;
    }

    class RegionViewHolder {
        TextView regionName;
        TextView selectedMark;
        View divider;
    }

}
