package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.dialog.NoTitleOneButtonDialog;

/**
 * Tells the user why a request could not be made. The extra "TokenAndNetworkActivity" says which:
 * 192 for an expired login token, whose button leads to the login screen, and 193 for no network,
 * whose button only closes the message.
 */
public class TokenAndNetworkActivity extends AppCompatActivity {

    private NoTitleOneButtonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);
        // Any value other than 192, including a missing extra, which reads as 0, shows the network
        // message.
        final boolean tokenExpired = getIntent().getIntExtra("TokenAndNetworkActivity", 0) == 192;
        dialog = new NoTitleOneButtonDialog(this);
        String message = getString(tokenExpired ? R.string.relogin : R.string.check_network);
        dialog.setTexts("", message, getString(R.string.ok));
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tokenExpired) {
                    startActivity(new Intent(TokenAndNetworkActivity.this,
                            com.obvolio.radar.tv.ui.activity.login.LoginActivity.class));
                }
                // Both cases close this screen after the click; for 193 nothing else happens.
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity goes leaks its window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
