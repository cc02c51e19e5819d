/*
 * Shows the terms of service page in a WebView with JavaScript enabled and the navigation bar
 * hidden. A WebChromeClient drives a 0 to 100 progress bar: the bar is shown and advanced while
 * the page loads, and hidden once progress reaches 100.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class TermsOfServiceActivity extends BaseActivity {
    private ProgressBar progressBar;
    private NavigationView navigationView;

    private String tag = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
        // Matches the 0 to 100 scale that onProgressChanged reports.
        progressBar.setMax(100);
        WebView wv = (WebView) findViewById(R.id.webview);
        wv.setBackgroundResource(R.drawable.img_backgroud);
        // Color 0 is fully transparent.
        wv.setBackgroundColor(0); // 设置背景色
        WebSettings webSettings = wv.getSettings();// 支持js
        webSettings.setJavaScriptEnabled(true);
        wv.loadUrl("http://www.app.example/mobile/terms_of_service.html");
        //设置Web视图
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.logDebug("debug_log", tag + "-->newProgress=" + newProgress);
                // For example, 40 shows the bar filled to 40 and 100 hides it; a later load below
                // 100 makes the bar visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }
}
