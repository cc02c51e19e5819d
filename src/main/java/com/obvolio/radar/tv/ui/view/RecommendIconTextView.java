/*
 * A FrameLayout that inflates an icon-and-text layout into itself and forwards image and text
 * setters to the ImageView and TextView found there; geticon hands out the ImageView itself for
 * further changes.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class RecommendIconTextView extends FrameLayout {

	private ImageView icon;
	private TextView text;

	public RecommendIconTextView(Context context) {
		this(context, null);
	}

	public RecommendIconTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecommendIconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.LetfIconRightTextView, defStyle, 0);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the layout's views as children, which is why the
		// following lookups by id find them.
		inflate(context, R.layout.letf_icon_right_text_view_layout, this);
		icon = (ImageView) findViewById(R.id.icon);
		text = (TextView) findViewById(R.id.text);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	public ImageView geticon() {
		return icon;
	}

	public void setText(int resId) {
		text.setText(resId);
	}

	public void setText(String str) {
		text.setText(str);
	}
}
