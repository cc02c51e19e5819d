package com.obvolio.radar.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * ImageView whose zoom and tap handling is delegated to a PhotoViewAttacher created in every
 * constructor.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;
	
	public PhotoView(Context context) {
		super(context);
		initAttacher();
	}
	
	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttacher();
	}
	
	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttacher();
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PhotoView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initAttacher();
	}
	
	private void initAttacher(){
		attacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// the super constructor may set a drawable before the attacher exists
		if (attacher != null) {
			attacher.update();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the attacher when the view leaves the window, so the view must be attached
		// again before the attacher is relied on.
		attacher.cleanup();
	}

	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		// A click is delivered only through the attacher's photo-tap callback; the listener is not
		// registered with the ImageView itself, so it replaces any earlier tap listener.
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				listener.onClick(view);
			}
		});
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		attacher.setOnLongClickListener(listener);
	}
}
