/*
 * Lists recharge records in a RecyclerView. Each row shows the product title followed by its
 * subtitle in gold, the creation time formatted from a seconds timestamp, and a status label
 * coloured by its code. setRecords replaces the list that getItemCount and bindRecord read.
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
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.RechargeHistoryBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RechargeHistoryBean> records;
    /**
     * Month name, day, year, then 12-hour time with an AM/PM marker, in the default locale. One
     * instance serves every row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");

    public RechargeHistoryAdapter(Context context, List<RechargeHistoryBean> records) {
        // Holding the application context keeps no reference to the caller's Activity.
        this.context = context.getApplicationContext();
        this.records = records;
    }

    public void setRecords(List<RechargeHistoryBean> records) {
        this.records = records;
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {
        private TextView coinText;
        private TextView dateText;
        private TextView statusText;

        public RechargeViewHolder(View v) {
            super(v);
            coinText = (TextView) v.findViewById(R.id.recharge_star_coin);
            dateText = (TextView) v.findViewById(R.id.recharge_date);
            statusText = (TextView) v.findViewById(R.id.recharge_status);
        }
    }

    public RechargeViewHolder createRecordViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, parent, false);
        return new RechargeViewHolder(view);
    }

    public void bindRecord(RechargeViewHolder holder, int position) {
        RechargeHistoryBean item = records.get(position);
        String expStr = item.getProductTitle();
        String fake_money = item.getProductSubTitle();
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(fake_money);
        ForegroundColorSpan gFCS = new ForegroundColorSpan(Color.parseColor("#e9ad1d"));
        // SPAN_EXCLUSIVE_EXCLUSIVE over 0 to the subtitle's length colours exactly the subtitle
        // and nothing appended after it.
        ss.setSpan(gFCS, 0, fake_money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Cleared first because append adds to whatever text a recycled holder still shows.
        holder.coinText.setText("");
        holder.coinText.append(expStr + " ");
        holder.coinText.append(ss);

        LogUtil.logDebug("debug_log", "RechargeHistoryAdapter--> text=" + holder.coinText.getText().toString());

        // getCreateTime is in seconds, and multiplying by 1000L gives milliseconds in long
        // arithmetic.
        Timestamp createTime = new Timestamp(item.getCreateTime() * 1000L);
        holder.dateText.setText(dateFormat.format(createTime));

        int orderStatus = item.getStatus();
        // Status 2 is complete (green) and 1 is incomplete (grey). Any other code shows empty
        // text.
        if (orderStatus == 2) {
            holder.statusText.setText(context.getString(R.string.recharge_complete));
            holder.statusText.setTextColor(Color.parseColor("#51D454"));
        } else if (orderStatus == 1) {
            holder.statusText.setText(context.getString(R.string.recharge_incomplete));
            holder.statusText.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.statusText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecord((RechargeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordViewHolder(parent, viewType);
    }
}
