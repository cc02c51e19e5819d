/*
 * Dialog that shows a gift's icon and a content line built from the gift's name, with one send
 * button whose tap is forwarded to a caller-supplied listener. Views are inflated and filled in
 * onCreate, so the gift has to be supplied through the first constructor before show. The listener
 * is read on each click, so it can be set at any time.
 */
package com.obvolio.radar.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;

public class FreeGiftDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View dialogView;
    private GiftItemInfo gift;

    private TextView titleView;
    private TextView contentView;
    private TextView sendButton;
    private ImageView starView;
    private View.OnClickListener sendListener;

    /**
     * Only this constructor sets gift, which onCreate dereferences for its name and icon. It
     * delegates to the theme constructor with R.style.dialog.
     */
    public FreeGiftDialog(Context context, GiftItemInfo gift){
        this(context, R.style.dialog);
        this.gift = gift;
    }

    public FreeGiftDialog(Context context, int themeResId){
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout is inflated with a null parent, so its root layout parameters are not applied
        // until setContentView.
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_send_free_gift, null);
        titleView = (TextView) dialogView.findViewById(R.id.free_gift_title);
        contentView = (TextView) dialogView.findViewById(R.id.free_gift_content);
        starView = (ImageView) dialogView.findViewById(R.id.free_gift_star_iv);
        sendButton = (TextView) dialogView.findViewById(R.id.free_gift_send);
        // The gift name fills the format argument of send_free_gift_content.
        contentView.setText(context.getString(R.string.send_free_gift_content, gift.getName()));
        // Glide loads the icon asynchronously and resizes it to 150 by 153 pixels before it lands
        // in starView.
        Glide.with(context).load(gift.getIcon()).override(150, 153).into(starView);
        setContentView(dialogView);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // The view is compared by identity with the send button, the only view this dialog
        // registers itself on.
        if(v == sendButton){
            if(sendListener != null){
                sendListener.onClick(v);
            }
        }
    }

    public void setSendListener(View.OnClickListener clickListener){
        this.sendListener = clickListener;
    }
}
