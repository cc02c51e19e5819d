/*
 * Shows a short toast from either a text string or a string resource id. In the first overload,
 * stringId is the message text itself.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String stringId) {
		Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(final Context context, final int stringId) {
		Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
	}

}
