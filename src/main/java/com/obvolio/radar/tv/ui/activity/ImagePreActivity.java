/*
 * Shows a single image URL full screen with Glide and closes when the image is tapped.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;

public class ImagePreActivity extends BaseActivity {

    private ImageView imageView;

    public static Intent createIntent(Context context, String url) {
        return new Intent(context, ImagePreActivity.class)
                .putExtra("url", url);
    }

    /**
     * Opens the image of the tapped view; the caller turns the window animation off.
     */
    public static Intent createIntentFromView(Context context, View view, String url) {
        return createIntent(context, url);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pre);
        imageView = (ImageView) findViewById(R.id.image_view);
        String url = getIntent().getStringExtra("url");
        // dontAnimate shows the image without a fade, and the black placeholder fills the view
        // while it loads. DiskCacheStrategy.ALL keeps both the source and the resized result on
        // disk, so reopening the same URL can be served from the cache.
        Glide.with(this)
                .load(url)
                .dontAnimate()
                .placeholder(R.color.black)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        // The whole image acts as the close button.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
