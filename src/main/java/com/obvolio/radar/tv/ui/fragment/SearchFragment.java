/*
 * Inflates the search tab layout and, once the activity has been created, attaches a listener to
 * the search button that reads the search field's text on each click.
 */
package com.obvolio.radar.tv.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obvolio.radar.tv.R;

public class SearchFragment extends Fragment {

    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_search, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is available here because onActivityCreated runs after onCreateView has returned
        // the inflated view.
        View view = getView();
        final EditText searchEt = (EditText) view.findViewById(R.id.search_et);
        Button searchBt = (Button) view.findViewById(R.id.search_bt);
        searchBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field's text is read at click time, so the listener sees whatever has been
                // typed at that moment.
                String text = searchEt.getText().toString();
            }
        });
    }
}
