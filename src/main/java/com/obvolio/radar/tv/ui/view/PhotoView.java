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
 * constructor, and again when the view is attached after a detach.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;
	private boolean attacherCleanedUp;
	private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
	private View.OnLongClickListener longClickListener;
	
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
		if (attacher != null && !attacherCleanedUp) {
			attacher.update();
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (attacherCleanedUp) {
			initAttacher();
			attacherCleanedUp = false;
			if (photoTapListener != null) {
				attacher.setOnPhotoTapListener(photoTapListener);
			}
			if (longClickListener != null) {
				attacher.setOnLongClickListener(longClickListener);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the attacher when the view leaves the window; a new one is created when the
		// view is attached again.
		attacher.cleanup();
		attacherCleanedUp = true;
	}

	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		// A click is delivered only through the attacher's photo-tap callback; the listener is not
		// registered with the ImageView itself, so it replaces any earlier tap listener.
		photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				listener.onClick(view);
			}
		};
		attacher.setOnPhotoTapListener(photoTapListener);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
		attacher.setOnLongClickListener(listener);
	}
}
