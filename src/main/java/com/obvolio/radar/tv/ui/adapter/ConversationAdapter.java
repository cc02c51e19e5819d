/*
 * Renders Message records as conversation rows in a RecyclerView, with one row layout for every
 * position. The static maps turn a message's type string into the row's title text and icon
 * drawable. Binding then fills in the content, a relative send time and an unread marker. Each
 * holder receives the base adapter's click listeners as values when it is created, so a listener
 * set later does not reach rows that already exist.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.NewMessageIconUtil;
import com.obvolio.radar.tv.util.TimeFormatter;

import java.util.HashMap;

public class ConversationAdapter extends BaseRecyclerAdapter<Message> {

    /**
     * Both maps are keyed by the type strings "1" to "3", and an initial capacity of 3 fits those
     * three entries. They are public and static, so a change made anywhere is seen by every
     * adapter instance.
     */
    public static HashMap<String, Integer> iconMap = new HashMap<String, Integer>(3);
    public static HashMap<String, String> titleMap = new HashMap<String, String>(3);

    static {
        iconMap.put("1", R.drawable.icon_co_ls);
        iconMap.put("2", R.drawable.icon_co_account);
        iconMap.put("3", R.drawable.icon_withdrawal);
        titleMap.put("1", "System Message");
        titleMap.put("2", "My Account");
        titleMap.put("3", "Activity");
    }

    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createConversationHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindConversation((ConversationViewHolder) holder, position);
    }

    public ConversationViewHolder createConversationHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_conversation, parent, false);
        ConversationViewHolder holder = new ConversationViewHolder(itemView,
                onItemClickListener, onItemLongClickListener);
        return holder;
    }

    public void bindConversation(ConversationViewHolder holder, int position) {
        Message wrap = getItem(position);
        // The title and the icon are looked up with the same type key, so a new message type must
        // be added to both maps in the static block.
        holder.titleView.setText(titleMap.get(wrap.getType()));
        holder.contentView.setText(wrap.getContent());
        holder.iconView.setImageResource(iconMap.get(wrap.getType()));
        // send_time holds seconds as a string, and multiplying by 1000 gives the milliseconds the
        // formatter takes; for example "1500000000" becomes 1500000000000. Long.parseLong throws
        // NumberFormatException on a null or non-numeric value.
        holder.timeView.setText(TimeFormatter.formatRelative(Long.parseLong(
                wrap.getSend_time()) * 1000));

        // Only a read_time of exactly "0" shows the unread marker; any other value, including
        // null, hides it. Calling equals on the literal means a null read_time does not throw.
        if ("0".equals(wrap.getRead_time())) {
            holder.unreadHintView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadHintView.setVisibility(View.GONE);

        }
    }

    public static class ConversationViewHolder extends ClickableViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        ImageView iconView;
        View unreadHintView;

        public ConversationViewHolder(View itemView,
                                      OnItemClickListener clickListener,
                                      OnItemLongClickListener longClickListener) {
            super(itemView, clickListener, longClickListener);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_message);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            unreadHintView = itemView.findViewById(R.id.view_unread_hint);
            // The marker background is set once when the holder is created, not on each bind.
            unreadHintView.setBackgroundResource(NewMessageIconUtil.getNewMessageHintResId());

        }
    }
}
