/*
 * Focus indicator image that hides itself shortly after being made visible. Setting VISIBLE posts,
 * after 200 ms, a 300 ms accelerating scale from full size down to 80%. When that animation ends,
 * the view sets itself GONE.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 自定义焦点view
  */
public class FocusView extends ImageView {

  public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public FocusView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FocusView(Context context) {
    this(context, null);
  }

  public void shrinkAndHide() {
    // Scales about the view's top-left corner, since no pivot is given.
    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, .8f, 1f, .8f);
    scaleAnimation.setDuration(300);
    scaleAnimation.setInterpolator(new AccelerateInterpolator()

    );
    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Goes back through the override below, where GONE schedules nothing, so the cycle stops
        // here.
        setVisibility(GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    startAnimation(scaleAnimation);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    switch (visibility) {
      case VISIBLE:
        // Every VISIBLE call posts another hide, so several calls within 200 ms queue several
        // shrink animations.
        postDelayed(new Runnable() {
          @Override
          public void run() {
            shrinkAndHide();
          }
        }, 200);
        break;
      case GONE:
    }
  }
}
