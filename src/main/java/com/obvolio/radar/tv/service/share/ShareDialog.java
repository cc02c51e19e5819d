/*
 * Shows a bottom-anchored, full-width share sheet built from the share_content layout. The
 * constructor stores the title mode and the listener. show() creates and shows an AlertDialog,
 * restyles its window and then wires the views, so each call builds a fresh dialog. Tapping a
 * share item dismisses the sheet and passes the item index to the stored listener, while cancel
 * only dismisses.
 */
package com.obvolio.radar.tv.service.share;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.ShareButton;

public class ShareDialog {
    private Context context;
    private LayoutInflater inflater;
    private int titleMode = -1;

    private ShareItemListener listener;

    public ShareDialog(Activity context, int mode, ShareItemListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        titleMode = mode;
        this.listener = listener;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The window is adjusted only after show(), and setContentView then replaces whatever
        // layout the AlertDialog had installed.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.alpha = 0.9f;
        window.setWindowAnimations(R.style.myDialogAnimation);
        /**
         * 设置dialog宽度
         */
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(null);
        View contentView = inflater.inflate(R.layout.share_content, null);
        window.setContentView(contentView);
        setupViews(dialog, contentView, listener);
    }

    private void setupViews(final AlertDialog dialog, View rootView, final ShareItemListener listener) {

        TextView shareTitleView = (TextView) rootView.findViewById(R.id.share_dialog_title);
        // The title row appears only when the constructor mode was 124; the default of -1 or any
        // other value hides it.
        if (titleMode == 124) {
            shareTitleView.setVisibility(View.VISIBLE);
        } else {
            shareTitleView.setVisibility(View.GONE);
        }

        final ShareButton btnShare = (ShareButton) rootView.findViewById(R.id.share_btn);
        btnShare.setShareMode(0);

        TextView btnCancel = (TextView) rootView.findViewById(R.id.share_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnShare.setOnShareItemClickListener(new ShareItemListener() {
            @Override
            public void onShareItemClick(int item) {
                // Dismissing first means the listener runs with the sheet already closed.
                dialog.dismiss();
                listener.onShareItemClick(item);
            }
        });
    }
}
