/*
 * Shows purchasable coin packages, one row per StoreProductBean with title, colored subtitle,
 * price text and a matching coin icon. The Context passed in doubles as the OnPageSelectListener,
 * and a row tap reports that row's adapter position to it. The list is held as given and a null
 * list shows no rows.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.StoreProductBean;

import java.util.List;

public class StarCoinRechargeAdapter extends RecyclerView.Adapter<StarCoinRechargeAdapter.RechargeViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnPageSelectListener listener;
    private List<StoreProductBean> coins;

    public StarCoinRechargeAdapter(Context context,List<StoreProductBean> coins){
        this.context = context;
        // The context must implement OnPageSelectListener, otherwise this cast throws
        // ClassCastException when the adapter is built.
        listener = (OnPageSelectListener)context;
        inflater = LayoutInflater.from(context);
        this.coins = coins;
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_star_coin_recharge,parent,false);
        RechargeViewHolder holder  = new RechargeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RechargeViewHolder holder, int position) {
        StoreProductBean product = coins.get(position);
        String title = product.getTitle();
        String subTitle = product.getSubTitle();

        // The subtitle gets a fixed-color span over all of its characters.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps that color from spreading to text inserted at either
        // edge.
        SpannableStringBuilder stringBuilder=new SpannableStringBuilder();
        stringBuilder.append(subTitle);
        ForegroundColorSpan colorSpan =new ForegroundColorSpan(Color.parseColor("#E5B50D"));
        stringBuilder.setSpan(colorSpan,0,subTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clearing first is needed because append adds to whatever text the recycled view already
        // holds. The result reads as the title, a space, then the colored subtitle.
        holder.coinText.setText("");
        holder.coinText.append(title+" ");
        holder.coinText.append(stringBuilder);

        holder.moneyText.setText(product.getPriceDescription());
        setCoinIcon(title,holder);
    }

    /**
     * Picks the icon by exact title text; for example "1000" gives star_coin_1000. A title outside
     * the six listed values sets nothing, so the row keeps the icon its layout or its previous
     * binding left.
     */
    private void setCoinIcon(String title , RechargeViewHolder holder){
        if (title.equals("250")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_250);
        }else if (title.equals("500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_500);
        }else if (title.equals("1000")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_1000);
        }else if (title.equals("1500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_1500);
        }else if (title.equals("2500")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_2500);
        }else if (title.equals("5000")) {
            holder.coinIcon.setImageResource(R.drawable.star_coin_5000);
        }
    }

    @Override
    public int getItemCount() {
        return coins != null ? coins.size() : 0;
    }

    public class RechargeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView coinText;
        private TextView moneyText;
        private ImageView coinIcon;

        public RechargeViewHolder(View itemView) {
            super(itemView);
            coinText = (TextView)itemView.findViewById(R.id.recharge_star_coin);
            moneyText = (TextView)itemView.findViewById(R.id.recharge_money);
            coinIcon = (ImageView)itemView.findViewById(R.id.recharge_star_coin_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Can be RecyclerView.NO_POSITION during data changes; it is passed on as is.
            int position = getAdapterPosition();
            if(listener != null){
                listener.onPageSelected(position);
            }
        }
    }
}
