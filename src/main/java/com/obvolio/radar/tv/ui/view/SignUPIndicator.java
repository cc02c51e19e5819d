/*
 * A horizontal LinearLayout filled from signupindicator_layout with six image views; setIndicator
 * switches one of them, chosen by a 1-based position, to the default sign-up drawable.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvolio.radar.tv.R;

public class SignUPIndicator extends LinearLayout {

	private ImageView num1View;
	private ImageView num2View;
	private ImageView num3View;
	private ImageView num4View;
	private ImageView num5View;
	private ImageView num6View;

	public SignUPIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SignUPIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignUPIndicator(Context context) {
		this(context, null);
	}

	private void initView(Context context) {

		setOrientation(HORIZONTAL);
		// The layout must provide ImageViews with ids num_1 to num_6, which the lookups below cast
		// and setIndicator uses directly.
		inflate(context, R.layout.signupindicator_layout, this);
		num1View = (ImageView) findViewById(R.id.num_1);
		num2View = (ImageView) findViewById(R.id.num_2);
		num3View = (ImageView) findViewById(R.id.num_3);
		num4View = (ImageView) findViewById(R.id.num_4);
		num5View = (ImageView) findViewById(R.id.num_5);
		num6View = (ImageView) findViewById(R.id.num_6);

	}

	/**
	 * Only the view at the given position is set, and positions outside 1 to 6 are ignored. Views
	 * set by earlier calls keep the default drawable because nothing here restores them, so
	 * calling with 1, 2 and 3 leaves the first three switched.
	 */
	public void setIndicator(int position) {
		switch (position) {
			case 1:
				num1View.setImageResource(R.drawable.splash_sign_up_bt_default);
				break;
			case 2:
				num2View.setImageResource(R.drawable.splash_sign_up_bt_default);
				break;
			case 3:
				num3View.setImageResource(R.drawable.splash_sign_up_bt_default);
				break;
			case 4:
				num4View.setImageResource(R.drawable.splash_sign_up_bt_default);
				break;
			case 5:
				num5View.setImageResource(R.drawable.splash_sign_up_bt_default);
				break;
			case 6:
				num6View.setImageResource(R.drawable.splash_sign_up_bt_default);
				break;
			default:
				break;
		}
	}

}
