package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtil {

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            // The focused view's window token picks the window. Flags 0, not HIDE_IMPLICIT_ONLY,
            // hide a keyboard the user opened too.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Ends all editing on the screen, as a tap on a form's background does: hides the keyboard and
     * takes the focus from the focused field.
     */
    public static void finishAll(Activity activity) {
        // Focus is read before the keyboard is hidden and cleared after. With no focused view,
        // nothing is cleared.
        View focusView = activity.getCurrentFocus();
        hideKeyboard(activity);
        if (focusView != null) {
            focusView.clearFocus();
        }
    }
}
