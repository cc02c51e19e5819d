/*
 * Builds the profile menu for a ListView. The constructor pairs each label string id with the icon
 * at the same index to make MenuItem objects. getView inflates item_me rows, or reuses them
 * through a holder stored in the view tag. Only row 1 shows the valueText passed to the
 * constructor, and every other row clears it.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MeMenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Parallel to iconIds: the constructor reads iconIds at each labelIds index, so the two arrays
     * must stay the same length and order.
     */
    public static int[] labelIds = {
            R.string.me_edit_profile,
            R.string.me_my_exp,
            R.string.me_settings,
            R.string.account_settings,
            R.string.about};
    private int[] iconIds = {R.drawable.me_profile, R.drawable.me_exp,
            R.drawable.me_settings, R.drawable.icon_account,
            R.drawable.me_about};

    private List<MenuItem> items = new ArrayList<MenuItem>();

    private LayoutInflater inflater;
    private String valueText;

    public MeMenuAdapter(Context context, String valueText) {
        this.context = context;
        // Label strings are resolved once here, so the list does not change after construction.
        for (int i = 0; i < labelIds.length; i++) {
            this.items.add(new MenuItem(iconIds[i], context.getResources()
                    .getString(labelIds[i])));
        }
        this.inflater = LayoutInflater.from(context);
        this.valueText = valueText;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        // A new row gets its child views looked up once, and the holder is kept in the tag so
        // reused rows skip findViewById.
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = inflater.inflate(R.layout.item_me, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv);
            holder.title = (TextView) convertView.findViewById(R.id.me_tv_item);
            holder.value = (TextView) convertView
                    .findViewById(R.id.me_tv_value);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        if (items != null) {
            MenuItem item = items.get(position);
            // The title is only set together with the icon, so a layout without R.id.iv also
            // leaves the title untouched.
            if (holder.icon != null) {
                holder.icon.setImageResource(item.getIconResId());
                holder.title.setText(item.getLabel());

            }
            // Index 1 is the me_my_exp entry. Other rows clear the value, because a recycled row
            // may still hold text from row 1.
            if (position == 1) {
                holder.value.setText(valueText);
            } else {
                holder.value.setText("");
            }
        }
        // Applied on every call, in raw pixels, to both new and reused rows.
        convertView.setPadding(40, 0, 0, 0);

        return convertView;
    }

    class MenuViewHolder {
        ImageView icon;
        TextView title;
        TextView value;
    }

}
