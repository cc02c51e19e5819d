/*
 * Callbacks for a screen that lists countries: replace the list, append more entries, or show an
 * error.
 */
package com.obvolio.radar.tv.account.view;

import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.presenter.Destroyable;

import java.util.List;

public interface CountryListView extends Destroyable {

    void showCountries(List<CountryWrap> countries);

    void appendCountries(List<CountryWrap> list);

    void showError(String error);
}
