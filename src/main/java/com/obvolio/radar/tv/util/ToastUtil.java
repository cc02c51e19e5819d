package com.obvolio.radar.tv.util;

import android.content.Context;

public class ToastUtil {

	/**
	 * Both overloads are empty, so no toast is ever shown.
	 */
	public static void showToast(Context context, String stringId) {
	}

	public static void showToast(final Context context, final int stringId) {
	}

}
