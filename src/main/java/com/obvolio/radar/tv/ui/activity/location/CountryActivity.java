/*
 * Drives a drill-down list that starts with countries. Each click stores the clicked name for the
 * current level and clears the levels below it. It then looks up the next level's list by the
 * clicked region's code. When no lower list exists, or once a city is picked, the three names go
 * to the profile updater, whose reply on the handler closes the screen. level is only ever raised,
 * so the screen moves forward until it saves.
 */
package com.obvolio.radar.tv.ui.activity.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.featured.RegionItem;
import com.obvolio.radar.tv.service.location.googlelocate.client.RegionLoader;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.RegionAdapter;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings' region picker: a country, then its state and city where the regions list has them.
 * The choice is saved as the user's country, state and city through the profile update request,
 * and the screen closes once the server accepts it.
 */
public class CountryActivity extends BaseActivity {

    private ListView listView;
    private RegionLoader regionLoader;
    private FollowController profileUpdater;

    /**
     * The level of the list shown: 1 countries, 2 states, 3 cities.
     */
    private int level = 1;
    private String country, state, city;

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 505) { // saved
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.select_country));
        listView = (ListView) findViewById(R.id.lv_region);
        regionLoader = RegionLoader.getInstance(getApplicationContext());
        profileUpdater = new FollowController(this, handler);
        showCountries();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() returns whichever adapter is set now, so the same listener
                // serves the country, state and city lists.
                onRegionClick((RegionItem) parent.getAdapter().getItem(position));
            }
        });
    }

    /**
     * The user's current country, if it is in the list, heads it as row 0 with the selected mark
     * (and a divider when it is not the list's own first row).
     */
    private void showCountries() {
        List<RegionItem> countries = regionLoader.getSingleLevelRegions();
        // Without an app helper the current country is null, equals never matches, and no row is
        // marked.
        String current = App.sAppHelper != null ? App.sAppHelper.getCountry() : null;
        int selectedIndex = -1;
        for (int i = 0; i < countries.size(); i++) {
            // Countries are matched by name, not by code.
            if (countries.get(i).getName().equals(current)) {
                selectedIndex = i;
                break;
            }
        }
        List<RegionItem> rows = new ArrayList<RegionItem>();
        // With the current country at index 3, rows become [c3, c0, c1, c2, c3, …], one more than
        // the countries, and the adapter is given 3; at index 0 nothing is added and rows equal
        // the countries.
        if (selectedIndex > 0) {
            rows.add(countries.get(selectedIndex));
        }
        rows.addAll(countries);
        listView.setAdapter(new RegionAdapter(this, rows, selectedIndex));
    }

    private void onRegionClick(RegionItem region) {
        List<RegionItem> lower;
        if (level == 1) {
            country = region.getName();
            state = null;
            city = null;
            // A null lookup means the country has no states, so the region is saved with state and
            // city still null.
            lower = regionLoader.getTwoLevelRegions().get(region.getCode());
        } else if (level == 2) {
            state = region.getName();
            city = null;
            lower = regionLoader.getThreeLevelRegions().get(region.getCode());
        } else {
            city = region.getName();
            lower = null;
        }
        if (lower != null) {
            level++;
            // Lower lists never get a selected row, hence -1.
            listView.setAdapter(new RegionAdapter(this, lower, -1));
        } else {
            saveRegion();
        }
    }

    private void saveRegion() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put drops a key whose value is null, so unset levels are left out of the
            // request rather than sent as null.
            json.put("country", country);
            json.put("state", state);
            json.put("city", city);
            profileUpdater.updateUserInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updater was built with this activity and its handler, so it is released together
        // with them.
        profileUpdater.release();
    }
}
