/*
 * ListView adapter that renders chat-room messages into single-TextView rows through SpanUtils,
 * choosing the row style from each message's getTotal value. Value 100 is a colored label row
 * built from an ExtraInfoAttachment. Every other value is a ChatRoomMemberInfo: 4 is a gift row
 * whose icon loads asynchronously, 1 and 8 are chat text with mention highlighting, 2 is welcome,
 * 13 is colored text, 3 is leave-room, 9 is a following notice, and 12 covers share messages. The
 * gift list from setGiftItems serves the lookups for 4 and 12, and each ViewHolder tracks its
 * pending Glide target so recycled rows drop stale image loads.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.chatroom.attachment.CountProvider;
import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;
import com.obvolio.radar.tv.ui.SpanUtils;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.image.LevelIcons;
import com.obvolio.radar.tv.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the adapter shows whatever the list contains at draw time.
     */
    private ArrayList<CountProvider> messages;

    /**
     * May be null, in which case gift rows find no match and share rows omit the gift name.
     */
    public void setGiftItems(List<GiftItemInfo> giftItems) {
        this.giftItems = giftItems;
    }

    private List<GiftItemInfo> giftItems;

    public ChatAdapter(Context context, ArrayList<CountProvider> messages){
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // The inflated layout root must be a TextView, since ViewHolder casts it directly.
            convertView = View.inflate(context, R.layout.chatlist_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        TextView textView = holder.textView;
        // Clears any image load still pending from the message this recycled row showed before;
        // otherwise its late bitmap could overwrite this row.
        if (holder.giftTarget != null) {
            Glide.clear(holder.giftTarget);
            holder.giftTarget = null;
        }

        CountProvider data = messages.get(position);

        // For this type, getExtra and getAvatar must hold color strings such as "#FF0000", because
        // Color.parseColor rejects anything else.
        if (data.getTotal()==100){
            ExtraInfoAttachment attachment = (ExtraInfoAttachment) data;
            int nickColor = Color.parseColor(attachment.getExtra());
            int backgroundColor = Color.parseColor(attachment.getAvatar());
            SpanUtils.setLabelSpans(context,
                    textView,
                    attachment.getNickname(),
                    attachment.getIcon(),
                     backgroundColor,nickColor
            );
        } else {
            // Every total other than 100 must come from a ChatRoomMemberInfo, or this cast fails.
            ChatRoomMemberInfo info = (ChatRoomMemberInfo) data;
            if (data.getTotal()==4) {
                // Maps role to a level icon index within 0..59, e.g. role 1 gives 0, role 0 or
                // less gives 0, and role 75 gives 59.
                int levelPosition = info.getRole() - 1;//0-59级
                if (levelPosition <= 0)
                    levelPosition = 0;
                if (levelPosition > 59)
                    levelPosition = 59;
                // The gift bitmap is requested as a 16dp square.
                int iconWidth = DensityUtil.dpToPx(16.0F);
                try {
                    // roomTag holds a gift id, which is compared with the string form of each
                    // item's id. The loop does not break, so the last match wins.
                    String iconUrl = info.getRoomTag();
                    GiftItemInfo itemInfo = null;
                    if (giftItems != null) {
                        for (GiftItemInfo item : giftItems) {
                            if (("" + item.getId()).equals(iconUrl)) {
                                itemInfo = item;
                            }
                        }
                    }
                    // Clears the text so the row does not show the previous message while the gift
                    // image loads.
                    textView.setText(null);
                    if (itemInfo != null) {
                        GiftImageTarget target = new GiftImageTarget(iconWidth, iconWidth, textView, levelPosition, info, itemInfo);
                        holder.giftTarget = target;
                        // Text is set only once the image loads; until then, or if no gift
                        // matches, the row stays blank.
                        Glide.with(context).load(itemInfo.getMsg_icon()).asBitmap().dontAnimate().into(target);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data.getTotal()==1 || data.getTotal()==8) {
                int levelPosition = info.getRole() -1;//0-59级
                if(levelPosition <= 0) levelPosition = 0;//1为v1 在0-level里为0
                if(levelPosition > 59) levelPosition = 59;
                // For chat rows, the sessionId field carries the message text.
                String name = info.getSessionId();

                // 提到了关注的主播时高亮显示
                String target = extractMention(name);
                int color;
                // E.g. "hi @Bob" extracts "@Bob" and checks whether App.sAppHelper.getName()
                // contains "Bob"; if it does, the message uses the following-streamer color.
                // App.sAppHelper must not be null here.
                if (!TextUtils.isEmpty(target) && App.sAppHelper.getName().contains(target.replaceFirst("@",""))) {
                    color=context.getResources().getColor(R.color.following_streamer_textcolor);
                }else{
                    color= context.getResources().getColor(R.color.im_message_text_color);
                }
                SpanUtils.setNameAndTextSpans(context,
                        textView,
                        LevelIcons.icons[levelPosition],
                        info.getNickname(),
                        info.getSessionId(),
                        context.getResources().getColor(R.color.im_message_nike_color),//需先写xml后使用getColor方法
                        color
                );
            } else if (data.getTotal()==2) {
                // Appends "!" to the nickname for the welcome line.
                SpanUtils.setWelcomeSpans(context,
                        textView,
                        info.getNickname()+"!",
                        context.getResources().getColor(R.color.im_message_welcom_color));
            } else if (data.getTotal()==13) {
                SpanUtils.setColoredSpans(context,
                        textView,
                        info.getSessionId(),
                        context.getResources().getColor(R.color.im_message_welcom_color));
            } else if (data.getTotal()==3) {
                int levelPosition = info.getRole() -1;//0-59级
                if(levelPosition <= 0) levelPosition = 0;//1为v1 在0-level里为0
                if(levelPosition > 59) levelPosition = 59;
                //离开直播间
                SpanUtils.setNameAndTextSpans(context,
                        textView,
                        LevelIcons.icons[levelPosition],
                        info.getNickname(),
                        "leave the room",
                        context.getResources().getColor(R.color.im_message_nike_color),//需先写xml后使用getColor方法
                        context.getResources().getColor(R.color.im_message_text_color)
                );
            } else if (data.getTotal() == 9) {
                String source = info.getNickname() + " "  +context.getString(R.string.is_following_Ancher);
                // Colors the whole line, from index 0 to its full length.
                textView.setText(SpanUtils.createColoredSpan(context,source,0,source.length(),context.getResources().getColor(R.color.following_streamer_textcolor)));
            } else if (data.getTotal() == 12) {
                int levelPosition = info.getRole() - 1;//0-59级
                if (levelPosition <= 0) levelPosition = 0;//1为v1 在0-level里为0
                if (levelPosition > 59) levelPosition = 59;

                GiftItemInfo giftInfo = null;
                if (giftItems != null) {
                    for (GiftItemInfo item : giftItems) {
                        // Uses the first gift of type 99, whose name fills the golden-star share
                        // message.
                        if (item.getType() == 99) {
                            giftInfo = item;
                            break;
                        }
                    }
                }
                // Sort 1 is a plain share notice, 2 is the golden-star reward (with an empty name
                // if no type-99 gift exists), and any other value shows the raw sessionId text.
                int sort = info.getSort();
                String message;
                if(1 == sort) {
                    message = context.getString(R.string.share_the_live);
                } else if (2 == sort) {
                    message = context.getString(R.string.received_a_golden_star_by_sharing_the_live, giftInfo != null ? giftInfo.getName() : "");
                } else {
                    message = info.getSessionId();
                }

                SpanUtils.setTextSpans(context,
                        textView,
                        LevelIcons.icons[levelPosition],
                        info.getNickname(),
                        message,
                        context.getResources().getColor(R.color.im_message_nike_color),//需先写xml后使用getColor方法
                        context.getResources().getColor(R.color.im_message_gift_text_color)
                );
            }
        }



        return convertView;
    }

    public static String extractMention(String str) {
        String regex = "@[\\S\\p{InCJKUnifiedIdeographs}-]{1,26}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find() ? matcher.group() : null;
    }

    public static class ViewHolder{
        private TextView textView;
        /**
         * The pending gift image load for this row; set by gift rows and cleared at the start of
         * every getView.
         */
        private GiftImageTarget giftTarget;
        public ViewHolder(View conten) {
            this.textView = (TextView)conten;
        }
    }

    /**
     * An inner class, so the callback can use the adapter's context when building the spans.
     */
    private class GiftImageTarget extends SimpleTarget<Bitmap> {

        private TextView textView;
        private int emojiIndex;
        private ChatRoomMemberInfo info;
        private GiftItemInfo giftInfo;

        public GiftImageTarget(int width, int height, TextView textView, int emojiIndex, ChatRoomMemberInfo info, GiftItemInfo item) {
            super(width, height);
            this.textView = textView;
            this.emojiIndex = emojiIndex;
            this.info = info;
            this.giftInfo = item;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            SpanUtils.setTextSpansWithBitmap(context,
                    textView,
                    LevelIcons.icons[emojiIndex],
                    info.getNickname(),
                    giftInfo.getMessage(),
                    context.getResources().getColor(R.color.im_message_nike_color),//需先写xml后使用getColor方法
                    context.getResources().getColor(R.color.im_message_gift_text_color),
                    resource
            );
        }
    }

}
