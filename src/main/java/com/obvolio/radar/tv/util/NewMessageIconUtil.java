/*
 * Returns the drawable resource for the new-message hint icon.
 */
package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.R;

public class NewMessageIconUtil {

    public static int getNewMessageHintResId() {
        return R.drawable.message_has_new_hint;
    }
}
