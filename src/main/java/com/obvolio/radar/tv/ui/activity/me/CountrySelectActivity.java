/*
 * Lets the user pick a country from a searchable list and hands it back to the caller as an
 * activity result. CountryPresenter loads the full list and filters it by keyword, then calls back
 * into showCountries, appendCountries or showError, which refill the shared CountryAdapter. The
 * search box sits in a header row added through LoadMoreWrapperAdapter, so adapter positions and
 * list positions differ by one. Typing, the IME search action and the clear button all lead to
 * filterCountries. Tapping a selectable row puts its country in the result intent and finishes the
 * activity.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.account.view.CountryListView;
import com.obvolio.radar.tv.presenter.user.CountryPresenter;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.adapter.CountryAdapter;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.recyclerview.LoadMoreWrapperAdapter;
import com.obvolio.radar.tv.ui.view.recyclerview.OnItemClickListener;
import com.obvolio.radar.tv.util.ToastUtil;

import java.util.List;

public class CountrySelectActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CountryListView, OnItemClickListener {


    private RecyclerView mRecyclerView;
    private CountryAdapter mAdapter;
    private CountryPresenter mCountryPresenter;
    private EditText mSearchEditText;
    private ImageView mClearView;
    /**
     * Used only to defer the search field's focus request in appendCountries.
     */
    private Handler mHandler;
    private TextView mTVNoResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        mHandler = new Handler();

        NavigationView mainNavigation =  findViewById(R.id.navigation);
        mainNavigation.setTitle(this.getResources().getString(R.string.select_country));

        mTVNoResult = findViewById(R.id.tv_no_result);
        mAdapter = new CountryAdapter(this);
        mRecyclerView =  findViewById(R.id.rv_country);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The search field is inflated as a header on the wrapper, so it scrolls with the list and
        // its views are looked up from header, not from the activity layout.
        LoadMoreWrapperAdapter loadMoreWrapperAdapter = new LoadMoreWrapperAdapter(mAdapter);
        View header = getLayoutInflater().inflate(R.layout.item_search_head, mRecyclerView, false);
        loadMoreWrapperAdapter.addHeader(header);
        mRecyclerView.setAdapter(loadMoreWrapperAdapter);
        mAdapter.setOnItemClickListener(this);
        mSearchEditText =  header.findViewById(R.id.search_edittext);
        mClearView =  header.findViewById(R.id.search_clear);

        mClearView.setOnClickListener(this);

        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id sent for the Enter key on a hardware keyboard.
                // Returning true consumes the action so the input method does not handle it
                // further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String keyword = mSearchEditText.getText().toString();
                    mCountryPresenter.filterCountries(keyword);
                    return true;
                }
                return false;
            }
        });

        // The text and editor listeners above call this presenter, so it has to exist before any
        // text change or search action reaches them.
        mCountryPresenter = new CountryPresenter(this);
        mCountryPresenter.loadCountries();
    }


    @Override
    public void showCountries(List<CountryWrap> countries) {
        mAdapter.setItems(countries);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        ToastUtil.showToast(this, error);
    }

    @Override
    public void appendCountries(List<CountryWrap> countries) {
        mAdapter.setItems(countries);
        mAdapter.notifyDataSetChanged();
        // A null or empty list shows the no-result label, and any non-empty list hides it again.
        if(countries == null || countries.size() == 0){
            mTVNoResult.setVisibility(View.VISIBLE);
        }else{
            mTVNoResult.setVisibility(View.GONE);
        }
        // Posted rather than called directly so the focus request runs after the current
        // main-thread work, including the list refresh, which keeps the cursor in the search box.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSearchEditText.requestFocus();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only while there is text. Every keystroke, deletion or paste
        // re-runs the filter with the whole current text.
        if(TextUtils.isEmpty(s)) {
            mClearView.setVisibility(View.GONE);
        } else {
            mClearView.setVisibility(View.VISIBLE);
        }
        mCountryPresenter.filterCountries(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(View view, int position) {
        hideKeyboard(this);
        // position - 1 skips the search header row
        CountryWrap countryWrap = mAdapter.getItem(position - 1);
        // Rows whose type is 1 cannot be chosen: the click only hides the keyboard, and the
        // activity stays open.
        if(countryWrap.type == 1) {
            return;
        }
        Intent data = new Intent();
        // The caller reads the chosen country from the "obj" extra after RESULT_OK.
        data.putExtra("obj", countryWrap.country);
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    /**
     * Static and public. It needs a focused view and does nothing when no view has focus or the
     * input method is not active for that view. Any exception is printed and swallowed, so callers
     * carry on regardless.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View focusView = activity.getCurrentFocus();
                if(focusView != null && inputMethodManager.isActive(focusView)) {
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_clear) {
            // Setting empty text fires onTextChanged, which hides this button and re-runs the
            // filter with an empty keyword.
            mSearchEditText.setText("");
        }
    }
}
