/*
 * Handles an expired login token when its owner calls destroy through the Destroyable interface.
 * It starts TokenAndNetworkActivity with the value 192 under the key "TokenAndNetworkActivity". It
 * then empties the stored "token" and records the "token_expired" marker. The fragment must be
 * attached, since getActivity is dereferenced.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvolio.radar.tv.presenter.Destroyable;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

/**
 * Token过期处理器。
 */
public class TokenExpiredFragment extends Fragment implements Destroyable {

    @Override
    public void destroy() {
        LogUtil.logDebug("debug_log", "BaseFragment-->" + "处理 Token过期");
        Intent intent = new Intent(getActivity(), TokenAndNetworkActivity.class);
        intent.putExtra("TokenAndNetworkActivity"
                ,
                192);
        // The activity starts in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The stored token is emptied only after the activity has been launched.
        SharedPrefsUtil.putString(getActivity().getApplicationContext(),
                "token", "");
        SharedPrefsUtil.putString(getActivity().getApplicationContext(),
                "token_expired", "token_expired");
    }
}
