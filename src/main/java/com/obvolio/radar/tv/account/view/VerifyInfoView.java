/*
 * Callbacks that show verification info data, an error message and a loading flag.
 */
package com.obvolio.radar.tv.account.view;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.presenter.Destroyable;

public interface VerifyInfoView extends Destroyable {

    void showVerifyInfo(VerifyInfo.Data data);

    void showError(String message);

    void setLoading(boolean loading);
}
