/*
 * Opens, in a web view, the URL passed under h5_key by newIntent. onCreate sets the page up to fit
 * the screen with pinch zoom and JavaScript, starts the load, then attaches a chrome client that
 * drives the progress bar and a view client that hands mailto links to another app. The web view
 * is destroyed together with the activity.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * H5页面之间的跳转Activity
 */
public class H5Activity extends AppCompatActivity {
    private NavigationView navigationView;
    private WebView webView;
    private ProgressBar progressBar; // 加载进度条

    public static Intent newIntent(Context context, String url) {
        return new Intent(context, H5Activity.class).putExtra("h5_key", url);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        initViews();
        String h5link = getIntent().getStringExtra("h5_key");
        LogUtil.logDebug("debug_log", "H5Activity-->H5 跳转链接 =" + h5link);
        WebSettings settings = webView.getSettings();
        // Overview mode with a wide viewport first fits the page to the screen width; pinch zoom
        // works while the on-screen zoom buttons stay hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(h5link);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. At 100 the bar is hidden; any lower value makes it
                // visible again, so a new page after a finished one brings the bar back before its
                // value is updated.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.logInfo("H5Activity", "onReceivedTitle title"+ title);
            }

        });
        webView.setWebViewClient(new H5WebViewClient());
    }


    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
        webView = (WebView) findViewById(R.id.webview);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Decides per navigation whether the web view or another app handles a URL.
     */
    private class H5WebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logInfo("H5Activity", "url = " + url);
            try{
                // Only URLs starting with mailto, in any letter case, leave the web view through
                // ACTION_VIEW. If no app can handle it, startActivity throws
                // ActivityNotFoundException; the catch prints it and the method falls through to
                // the default handling.
                if (url.toLowerCase().startsWith("mailto")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The default WebViewClient returns false, so the web view loads every other URL
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
