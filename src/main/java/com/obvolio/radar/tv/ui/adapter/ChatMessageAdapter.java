/*
 * Shows Message items in a RecyclerView as incoming chat bubbles, choosing a text row or an image
 * row for each item. getItemViewType gives 2 for messages with an empty image and 4 for the rest.
 * createViewHolderForType inflates the matching layout and holder, and bindChatMessage recomputes
 * the same code to cast the holder back. Image rows are sized from the message's stored dimensions
 * through scaleImageLayout, then Glide loads the picture through one shared BubbleTransform. Every
 * row also gets an avatar looked up in ConversationAdapter.iconMap by message type, and a relative
 * send time.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Message;
import com.obvolio.radar.tv.ui.image.BubbleTransform;
import com.obvolio.radar.tv.ui.view.recyclerview.BaseRecyclerAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.ClickableViewHolder;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemLongClickListener;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.TimeFormatter;

public class ChatMessageAdapter extends BaseRecyclerAdapter<Message> {

    /**
     * Built once per adapter with the left bubble drawable and reused for every image row bound
     * here.
     */
    private BubbleTransform bubbleTransform;

    public ChatMessageAdapter(Context context) {
        super(context);

        bubbleTransform = new BubbleTransform(this.context,
                R.drawable.message_left_bubble);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChatMessage((ChatViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        // TextUtils.isEmpty treats null and "" alike, so a message with no image string becomes a
        // text row (2) and any other becomes an image row (4).
        return TextUtils.isEmpty(message.getImage()) ? 2 : 4;
    }

    public ChatViewHolder createViewHolderForType(ViewGroup parent,
                                                  int viewType) {
        ChatViewHolder holder = null;
        if (viewType == 2) {
            View view = inflater.inflate(
                    R.layout.item_chat_other_send_message_text, parent, false);
            holder = new TextChatViewHolder(view, onItemClickListener,
                    onItemLongClickListener);
        } else if (viewType == 4) {
            View view = inflater.inflate(
                    R.layout.item_chat_other_send_message_image, parent, false);
            holder = new ImageChatViewHolder(view, onItemClickListener,
                    onItemLongClickListener);
        } else {
            // Any code other than 2 or 4 falls back to the text layout, so this method never
            // returns null.
            View view = inflater.inflate(
                    R.layout.item_chat_other_send_message_text, parent, false);
            holder = new TextChatViewHolder(view, onItemClickListener,
                    onItemLongClickListener);

        }
        return holder;
    }

    public void bindChatMessage(ChatViewHolder holder, int position) {
        // The type is recomputed from the current item, so the casts below match the holder made
        // for this position only while the item at that position has not changed kind.
        int viewType = getItemViewType(position);

        Message message = getItem(position);
        Glide.with(context)
                .load(ConversationAdapter.iconMap.get(message.getType()))
                .into(holder.avatar);
        if (viewType == 2) {
            TextChatViewHolder textHolder = (TextChatViewHolder) holder;
            textHolder.messageText.setText(message.getContentSpannable());
        } else if (viewType == 4) {
            ImageChatViewHolder imageHolder = (ImageChatViewHolder) holder;
            ViewGroup.LayoutParams params = imageHolder.messageImage
                    .getLayoutParams();
            int imgWidth = message.getImg_width();
            int imgHeight = message.getImg_height();
            // scaleImageLayout writes the aspect-scaled size straight into params, and the checks
            // below catch sizes that came out as zero or less.
            scaleImageLayout(imgWidth, imgHeight, params);
            // If scaling gave no usable size, half the screen width is used instead. For example,
            // an 800x0 image takes the landscape branch and gets height 0, which is replaced here
            // by half the screen width.
            params.width = params.width > 0 ? params.width : (int) (ScreenUtils
                    .getScreenWidth(context) / 2f);
            params.height = params.height > 0 ? params.height : (int) (ScreenUtils
                    .getScreenWidth(context) / 2f);
            imageHolder.messageImage.setLayoutParams(params);

            // override makes Glide decode at the same box set on the view. The bubble drawable
            // shows until the load finishes, and ALL caches both the source and the transformed
            // result on disk.
            Glide.with(context)
                    .load(message.getImage())
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{bubbleTransform})
                    .placeholder(R.drawable.message_left_bubble)
                    .override(params.width, params.height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageHolder.messageImage);
        }

        // Set on every bind because holders are recycled between rows.
        holder.sendTime.setVisibility(View.VISIBLE);
        // send_time holds seconds as a decimal string and is turned into milliseconds here. A null
        // or non-numeric value makes parseLong throw.
        holder.sendTime.setText(TimeFormatter.formatRelative(Long
                .parseLong(message.getSend_time()) * 1000L));
    }

    /**
     * Landscape images (width greater than height) get half the screen width, and all others get
     * one third. The height then keeps the source ratio. On a 1080-wide screen an 800x600 image
     * becomes 540x405, and a 600x800 image becomes 360x480. It reads the width through
     * App.getAppContext, so it needs no adapter instance.
     */
    public static void scaleImageLayout(int imgWidth, int imgHeight,
                                        ViewGroup.LayoutParams params) {
        if (imgWidth > imgHeight) {
            params.width = (int) (ScreenUtils.getScreenWidth(App
                    .getAppContext()) / 2f);
            params.height = (int) (params.width * 1f / imgWidth * imgHeight);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(App
                    .getAppContext()) / 3f);
            params.height = (int) (params.width * 1f / imgWidth * imgHeight);
        }
    }

    /**
     * Both layouts are looked up with the same ids, and bindChatMessage uses avatar and sendTime
     * without null checks.
     */
    public static class ChatViewHolder extends ClickableViewHolder {
        ImageView avatar;
        TextView sendTime;

        public ChatViewHolder(View itemView,
                              OnItemClickListener onItemClickListener,
                              OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            sendTime = (TextView) itemView.findViewById(R.id.tv_send_time);
        }

    }

    public static class ImageChatViewHolder extends ChatViewHolder {
        ImageView messageImage;

        public ImageChatViewHolder(View itemView,
                                   OnItemClickListener onItemClickListener,
                                   OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            messageImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }

    }

    public static class TextChatViewHolder extends ChatViewHolder {
        TextView messageText;

        public TextChatViewHolder(View itemView,
                                  OnItemClickListener onItemClickListener,
                                  OnItemLongClickListener onItemLongClickListener) {
            super(itemView, onItemClickListener, onItemLongClickListener);
            messageText = (TextView) itemView.findViewById(R.id.tv_message);
        }

    }

}
