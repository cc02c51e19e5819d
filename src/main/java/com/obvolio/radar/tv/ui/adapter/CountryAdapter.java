/*
 * Shows a list of CountryWrap entries as two kinds of rows, letter labels and country names,
 * chosen by each entry's type field. getItemViewType returns that type, and createCountryHolder
 * inflates the label layout for 1 and the country layout for 2. bindItem then dispatches on the
 * holder's class. In search results the first character of a country name gets a colored span.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.span.ClickableDataSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;

public class CountryAdapter extends BaseRecyclerAdapter<CountryWrap> {

    public CountryAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds extend ClickableViewHolder, so this cast holds for view types 1 and 2.
        bindItem((ClickableViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public ClickableViewHolder createCountryHolder(ViewGroup parent, int viewType) {
        // The view type must be 1 or 2; for any other value no case matches, holder stays null,
        // and null is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                View labelView = inflater.inflate(R.layout.item_country_label, parent, false);
                holder = new LabelViewHolder(labelView, onItemClickListener, onItemLongClickListener);
                break;
            case 2:
                View itemView = inflater.inflate(R.layout.item_country, parent, false);
                holder = new CountryViewHolder(itemView, onItemClickListener, onItemLongClickListener);
                break;
        }
        return (ClickableViewHolder) holder;
    }

    public void bindItem(ClickableViewHolder holder, int position) {
        CountryWrap country = getItem(position);
        // Dispatching on the holder class agrees with the item's type, because both come from the
        // same entry's type field.
        if (holder instanceof LabelViewHolder) {
            ((LabelViewHolder) holder).labelView.setText(country.letter);
        } else if (holder instanceof CountryViewHolder) {
            // The span takes its color from a color resource, and its click callback is empty.
            ClickableDataSpan span = new ClickableDataSpan(context.getResources().getColor(R.color.feedback_sendbtn_color_pressed),
                    new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
                        @Override
                        public void onClick(View view, ClickableDataSpan span) {
                        }
                    });
            SpannableStringBuilder ssb = new SpannableStringBuilder(country.country.getName());
            // Only search entries get the span, over the range [0, 1), which is the first
            // character; for example "Canada" has only "C" spanned. setSpan throws if the name is
            // empty, because the end index 1 would pass the text length.
            if (country.isSearch) {
                ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((CountryViewHolder) holder).countryView.setText(ssb);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type doubles as the RecyclerView view type: 1 for a label row and 2 for a
        // country row.
        return getItem(position).type;
    }

    private static class LabelViewHolder extends ClickableViewHolder {
        private TextView labelView;

        public LabelViewHolder(View itemView,
                               OnItemClickListener clickListener,
                               OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            labelView = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }

    private static class CountryViewHolder extends ClickableViewHolder {
        private TextView countryView;

        public CountryViewHolder(View itemView,
                                 OnItemClickListener clickListener,
                                 OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            countryView = (TextView) itemView.findViewById(R.id.tv_country);
        }
    }
}
