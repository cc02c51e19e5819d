package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.obvolio.radar.tv.R;

public class ImagePreActivity extends BaseActivity {

    private ImageView imageView;

    /**
     * Builds the intent; the screen closes when the image is tapped.
     */
    public static Intent createIntent(Context context, String url) {
        return new Intent(context, ImagePreActivity.class)
                .putExtra("url", url);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pre);
        imageView = (ImageView) findViewById(R.id.image_view);
        String url = getIntent().getStringExtra("url");
        // The black colour is the placeholder shown while loading; all cache types are kept so
        // reopening the same URL does not fetch again.
        g_2.a(this)
                .a(url)
                .b()
                .a(R.color.black)
                .a(b_2.ALL)
                .a(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
