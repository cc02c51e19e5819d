/*
 * Shows the privacy policy page in a WebView with the navigation bar hidden. The chrome client
 * drives a progress bar as the page loads, while the view client sends mail links to an outside
 * app and leaves every other link to the WebView's default handling.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class PrivacyPolicyActivity extends BaseActivity {

    private NavigationView navigationView;

    private ProgressBar progressBar;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundResource(R.drawable.img_backgroud);
        webView.setBackgroundColor(Color.TRANSPARENT);
        String url = "http://www.streamapp.example/mobile/privacy_policy.html";
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar hides at 100 and reappears as soon as a new load reports less. For
                // example, following a link that reports 10 shows the bar again at 10.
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
        webView.setWebViewClient(new PrivacyWebViewClient());
    }

    private class PrivacyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // toLowerCase makes the match case-insensitive, so "MAILTO:" links count too, and
                // returning true keeps the WebView from loading them. If starting the intent
                // throws, for example because no app handles the Uri, the exception is printed and
                // the default handling runs.
                if (url.toLowerCase().startsWith("mailto")) { // email
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
