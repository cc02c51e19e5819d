/*
 * Loads the country list from the server, stores the raw response as JSON in shared preferences
 * with a save time, and turns the map of initial letter to countries into a flat list of header
 * and item rows for the view. The last response that reaches the grouping step is kept in
 * cachedResponse. filterCountries reads it to narrow the list without a new request, so filtering
 * before any load has been grouped yields an empty list. Both methods register their subscriptions
 * with the base composite and report results and errors to the CountryListView.
 */
package com.obvolio.radar.tv.presenter.user;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseCheckTransformer;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.account.view.CountryListView;
import com.obvolio.radar.tv.util.GsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class CountryPresenter extends BasePresenter {
    private CountryListView view;
    /**
     * Preferences file name, plus the keys for the response JSON and for its save time in
     * milliseconds.
     */
    private final String cacheName = "country_cache";
    private final String countryKey = "country";
    private final String cacheTimeKey = "country_cache_time_key";
    /**
     * Set inside the grouping step of loadCountries and read by filterCountries; it is null until
     * a response has been grouped.
     */
    private CountryResponse cachedResponse;

    public CountryPresenter(CountryListView view) {
        this.view = view;
    }

    public void loadCountries() {
        addSubscription(ObvoLioApi.ServiceHolder.getInstance()
                .getCountries("countryMobileMap")
                .compose(ResponseCheckTransformer.create())
                // cache country
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        cacheResponse(CountryResponse.class.cast(o));
                    }

                    // Runs for every response that passed the response check, and before the null
                    // filter, so the saved JSON and timestamp are replaced on each load.
                    public void cacheResponse(CountryResponse response) {
                        LogUtil.logDebug("CountryPresent", "get country form server");
                        String json = GsonUtil.toJson(response);
                        SharedPrefsUtil.putString(App.getAppContext(), cacheName, countryKey, json);
                        SharedPrefsUtil.putLong(App.getAppContext(), cacheName, cacheTimeKey, System.currentTimeMillis());
                    }
                })
                // filter null response
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return isNotNull(CountryResponse.class.cast(o));
                    }

                    // Only non-null responses continue to grouping, which dereferences the
                    // response's data.
                    public Boolean isNotNull(CountryResponse response) {
                        return response != null;
                    }
                })
                // group response by initial
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return groupCountries(CountryResponse.class.cast(o));
                    }

                    public Observable<List<CountryWrap>> groupCountries(final CountryResponse response) {
                        return Observable.create(new Observable.OnSubscribe() {
                            @Override
                            public void call(Object o) {
                                emitGroups(Subscriber.class.cast(o));
                            }

                            // Stores the response for later filtering before grouping it, then
                            // emits one grouped list and completes.
                            public void emitGroups(Subscriber<? super List<CountryWrap>> subscriber) {
                                cachedResponse = response;
                                subscriber.onNext(groupByInitial(response.getData().getArray()));
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleCountries(List.class.cast(o));
                    }

                    @Override
                    protected void showError(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleCountries(List<CountryWrap> countries) {
                        // Replaces the view's list with the full grouped rows, whereas
                        // filterCountries appends its rows.
                        view.showCountries(countries);
                    }
                }));
    }

    /**
     * Builds rows sorted by initial: a type-1 header that carries the letter and no country,
     * followed by one type-2 row per country under that letter. The first character of every key
     * is collected and sorted, then each one is looked up as a one-letter string, so only lists
     * whose key is exactly that letter are added. Example: keys "C" then "A" give chars [C, A],
     * which sort to [A, C], and the rows are header A, the A countries, header C, the C countries.
     */
    private List<CountryWrap> groupByInitial(LinkedHashMap<String, List<Country>> countryMap) {
        Set<Map.Entry<String, List<Country>>> entrySet = countryMap.entrySet();
        // One slot per key; an empty key would make charAt(0) throw.
        char[] charList = new char[countryMap.size()];
        int idx = 0;
        for (Map.Entry<String, List<Country>> entryItem : entrySet) {
            charList[idx++] = entryItem.getKey().charAt(0);
        }
        Arrays.sort(charList);

        List<CountryWrap> countries = new ArrayList<>();
        for (char c : charList) {
            List<Country> pickList = countryMap.get(String.valueOf(c));
            if (pickList != null) {
                countries.add(new CountryWrap(1, String.valueOf(c), null));
                for (Country country : pickList) {
                    countries.add(new CountryWrap(2, String.valueOf(c), country));
                }
            }
        }
        return countries;
    }

    /**
     * Filters the cached countries by the query's first letter and appends the result to the view;
     * this subscription is added to the base composite, so destroy() cancels it.
     */
    public void filterCountries(final String query) {
        addSubscription(Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                emitFiltered(Subscriber.class.cast(o));
            }

            // Runs on subscription. With nothing cached it emits an empty list. A null, empty or
            // blank query emits the full grouped list. Otherwise only the first character,
            // upper-cased, selects the letter's list. Example: query "ge" looks up key "G" and
            // emits its countries as type-2 rows labelled "ge" with the extra true flag, and no
            // header row.
            public void emitFiltered(Subscriber<? super List<CountryWrap>> subscriber) {
                List<CountryWrap> pickList = new ArrayList<>();
                if (cachedResponse != null) {
                    LinkedHashMap<String, List<Country>> countryMap = cachedResponse.getData().getArray();
                    if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
                        pickList = groupByInitial(countryMap);
                    } else {
                        List<Country> countries = countryMap.get(query.substring(0, 1).toUpperCase());
                        if (countries != null) {
                            for (Country country : countries) {
                                pickList.add(new CountryWrap(2, query, country, true));
                            }
                        }
                    }
                }
                subscriber.onNext(pickList);
                subscriber.onCompleted();
            }
        }).compose(SchedulerTransformer.create())
                .subscribe(new ResponseSubscriber(view) {
                    @Override
                    public void onNext(Object o) {
                        handleFilteredCountries(List.class.cast(o));
                    }

                    @Override
                    protected void showError(Throwable e, String errorMsg) {
                        view.showError(errorMsg);
                    }

                    public void handleFilteredCountries(List<CountryWrap> countries) {
                        view.appendCountries(countries);
                    }
                }));
    }

}
