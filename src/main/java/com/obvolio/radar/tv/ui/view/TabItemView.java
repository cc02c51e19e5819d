/*
 * A tab cell that inflates tab_item_layout into itself and exposes setters for the icon, the label
 * and a small hint image found in that layout. Every constructor reaches initView, so the three
 * child references are bound before any setter can run.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

public class TabItemView extends LinearLayout {

	private ImageView iconView;
	private TextView textView;
	
	private ImageView hintView;
	
	public TabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	public TabItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabItemView(Context context) {
		this(context, null);
	}
	
	private void initView() {
		setGravity(Gravity.CENTER);
		// The inflated views become children of this layout, which is why findViewById on this
		// view works in bindViews.
		inflate(getContext(), R.layout.tab_item_layout, this);
		bindViews();
	}
	
	private void bindViews() {
		// These ids must exist in tab_item_layout; otherwise the fields stay null and the setters
		// that use them fail.
		iconView = (ImageView) findViewById(R.id.tab_item_layout_icon);
		textView = (TextView) findViewById(R.id.tab_item_layout_text);
		hintView = (ImageView) findViewById(R.id.iv_hint);
	}
	
	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}
	
	public void setIcon(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}

	public void setText(int resId) {
		textView.setText(resId);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public String getTextString() {
		return textView.getText().toString();
	}
	
	public void setTextColor(int textColor) {
		textView.setTextColor(textColor);
	}

	public void setTextColorRes(int textColor) {
		textView.setTextColor(textColor);
	}

	public void setTextVisibility(int visibility) {
		textView.setVisibility(visibility);
	}
	
	public void setHintVisible(boolean isVisible) {
		// Uses GONE rather than INVISIBLE, so a hidden hint takes no space in the layout.
		hintView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	public void setHintDrawable(int resId) {
		// Sets the hint's background, not its image source.
		hintView.setBackgroundResource(resId);
	}
}
