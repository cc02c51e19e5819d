/*
 * Builds a titled AlertDialog that lists the given items, shows it at once and returns it so the
 * caller can dismiss it later. The click listener receives the index of the tapped item.
 */
package com.obvolio.radar.tv.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public static Dialog showListDialog(Context context, String title, String[] items,
                                        DialogInterface.OnClickListener onClickListener) {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, onClickListener)
                .create();
        dialog.show();
        return dialog;
    }
}
