/*
 * RelativeLayout that emits image particles which rise from the bottom centre to a random point on
 * the top edge along a random Bézier curve, fading and scaling as they go. Setup picks a drawable
 * set from the session state, builds one layout params object shared by every particle, and fills
 * an idle pool of 25 particles. emit takes a pooled particle, or creates up to 20 extra ones, adds
 * it as a child and starts its cached animator. When the animation ends, the particle is removed;
 * a pooled particle goes back to the idle list, and an extra one only lowers the count. Both lists
 * are guarded by one lock.
 */
package com.obvolio.radar.tv.ui.view.light;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.config.SessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class PeriscopeLayout extends RelativeLayout {
    /**
     * Filled by initResources with either 6 or 10 images; each particle picks one at random once,
     * when it is created.
     */
    private Drawable[] particleDrawables;

    private int particleHeight, particleWidth;
    private RelativeLayout.LayoutParams particleLayoutParams;

    private Interpolator[] interpolators;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    private Random random = new Random();

    private int measuredWidth;
    private int measuredHeight;
    /**
     * Added to the start x of paths built after it is set and used as the shared left margin.
     */
    private int horizontalOffset = 0;

    /**
     * Pooled particles move from idle to active on emit and back to idle when their animation
     * ends.
     */
    private List<Particle> idleParticles = new ArrayList<>();
    private List<Particle> activeParticles = new ArrayList<>();

    /**
     * Counts extra particles created outside the pool while the pool is empty, which caps them at
     * 20.
     */
    private AtomicInteger particleCount = new AtomicInteger(0);

    /**
     * Guards both particle lists, which getParticle and the end listener each modify.
     */
    private final Object lock = new Object();

    public PeriscopeLayout(Context context) {
        super(context);
        initResources();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int
            defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources();
    }

    private void initResources() {
        Drawable img1 = null;
        Drawable img2 = null;
        Drawable img3 = null;
        Drawable img4 = null;
        Drawable img5 = null;
        Drawable img6 = null;
        Drawable img7 = null;
        Drawable img8 = null;
        Drawable img9 = null;
        Drawable img10 = null;

        // A current or pending session that is neither expired nor a guest selects the 6-image
        // set; every other case, including no session at all, selects the 10-image set.
        if (SessionState.getSession() != null || SessionState.getPendingSession() != null) {
            if (!SessionState.isExpired() && !SessionState.isGuest()) {
                particleDrawables = new Drawable[6];
                img1 = getResources().getDrawable(R.drawable.icon_periscope_pic_1);
                img2 = getResources().getDrawable(R.drawable.icon_periscope_pic_2);
                img3 = getResources().getDrawable(R.drawable.icon_periscope_pic_3);
                img4 = getResources().getDrawable(R.drawable.icon_periscope_pic_4);
                img5 = getResources().getDrawable(R.drawable.icon_periscope_pic_5);
                img6 = getResources().getDrawable(R.drawable.icon_periscope_pic_6);

                particleDrawables[0] = img1;
                particleDrawables[1] = img2;
                particleDrawables[2] = img3;
                particleDrawables[3] = img4;
                particleDrawables[4] = img5;
                particleDrawables[5] = img6;

                // Every particle uses the first image's intrinsic size, so the images in a set are
                // expected to share that size.
                particleHeight = img1.getIntrinsicHeight();
                particleWidth = img1.getIntrinsicWidth();
            } else {
                particleDrawables = new Drawable[10];
                img1 = getResources().getDrawable(R.drawable.icon_periscope_pic_h1);
                img2 = getResources().getDrawable(R.drawable.icon_periscope_pic_h2);
                img3 = getResources().getDrawable(R.drawable.icon_periscope_pic_h3);
                img4 = getResources().getDrawable(R.drawable.icon_periscope_pic_h4);
                img5 = getResources().getDrawable(R.drawable.icon_periscope_pic_h5);
                img6 = getResources().getDrawable(R.drawable.icon_periscope_pic_h6);
                img7 = getResources().getDrawable(R.drawable.icon_periscope_pic_h7);
                img8 = getResources().getDrawable(R.drawable.icon_periscope_pic_h8);
                img9 = getResources().getDrawable(R.drawable.icon_periscope_pic_h9);
                img10 = getResources().getDrawable(R.drawable.icon_periscope_pic_h10);

                particleDrawables[0] = img1;
                particleDrawables[1] = img2;
                particleDrawables[2] = img3;
                particleDrawables[3] = img4;
                particleDrawables[4] = img5;
                particleDrawables[5] = img6;
                particleDrawables[6] = img7;
                particleDrawables[7] = img8;
                particleDrawables[8] = img9;
                particleDrawables[9] = img10;

                particleHeight = img1.getIntrinsicHeight();
                particleWidth = img1.getIntrinsicWidth();
            }
        } else {
            particleDrawables = new Drawable[10];
            img1 = getResources().getDrawable(R.drawable.icon_periscope_pic_h1);
            img2 = getResources().getDrawable(R.drawable.icon_periscope_pic_h2);
            img3 = getResources().getDrawable(R.drawable.icon_periscope_pic_h3);
            img4 = getResources().getDrawable(R.drawable.icon_periscope_pic_h4);
            img5 = getResources().getDrawable(R.drawable.icon_periscope_pic_h5);
            img6 = getResources().getDrawable(R.drawable.icon_periscope_pic_h6);
            img7 = getResources().getDrawable(R.drawable.icon_periscope_pic_h7);
            img8 = getResources().getDrawable(R.drawable.icon_periscope_pic_h8);
            img9 = getResources().getDrawable(R.drawable.icon_periscope_pic_h9);
            img10 = getResources().getDrawable(R.drawable.icon_periscope_pic_h10);

            particleDrawables[0] = img1;
            particleDrawables[1] = img2;
            particleDrawables[2] = img3;
            particleDrawables[3] = img4;
            particleDrawables[4] = img5;
            particleDrawables[5] = img6;
            particleDrawables[6] = img7;
            particleDrawables[7] = img8;
            particleDrawables[8] = img9;
            particleDrawables[9] = img10;

            particleHeight = img1.getIntrinsicHeight();
            particleWidth = img1.getIntrinsicWidth();
        }

        // This single params object is set on every particle, so they all start at bottom centre
        // with the same size and margin.
        particleLayoutParams = new LayoutParams(particleWidth, particleHeight);
        particleLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        particleLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        // createAnimator picks one of these four at random for each particle, using indices 0 to
        // 3.
        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
        createParticles();
    }

    /**
     * Mutates the shared params, so the margin moves every particle at its next layout; animators
     * that are already cached keep their old start point.
     */
    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
        particleLayoutParams.leftMargin = horizontalOffset;
    }

    /**
     * Caches the size that new paths and control points are computed from; until the first measure
     * these are 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Does nothing when getParticle returns null, that is, when the pool is empty and 20 extra
     * particles are already out.
     */
    public void emit() {
        Particle point = getParticle();
        if (point != null) {
            addView(point);
            Animator animator = point.getAnimator();
            // The animator, and with it the path and interpolator, is built only on a particle's
            // first emit and reused afterwards, so a pooled particle follows the same curve every
            // time.
            if (animator == null) {
                animator = createAnimator(point);
                AnimatorListenerAdapter listener = new ParticleEndListener(point);
                animator.addListener(listener);
                point.setAnimator(animator);
            }
            animator.start();
        }
    }

    /**
     * Pre-creates 25 particles; this must run after the drawables and params exist, which
     * initResources ensures.
     */
    private void createParticles() {
        idleParticles = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            Particle point = new Particle(getContext());
            point.setImageDrawable(particleDrawables[random.nextInt(particleDrawables.length)]);
            point.setLayoutParams(particleLayoutParams);
            idleParticles.add(point);
        }
    }

    /**
     * The first idle particle is taken under the lock; extras created below are not added to
     * activeParticles, and the end listener relies on that to tell them apart.
     */
    private Particle getParticle() {
        Particle point = null;
        synchronized (lock) {
            if (!idleParticles.isEmpty()) {
                point = idleParticles.remove(0);
                activeParticles.add(point);
            }
        }
        if (point == null && particleCount.get() < 20) {
            particleCount.incrementAndGet();
            point = new Particle(getContext());
            point.setImageDrawable(particleDrawables[random.nextInt(particleDrawables.length)]);
            point.setLayoutParams(particleLayoutParams);
        }
        if (point != null) {
            prepareView(point);
        }
        return point;
    }

    private void prepareView(ImageView view) {}

    /**
     * Runs the 500 ms fade-and-scale-in at the same time as the 3000 ms path.
     */
    private Animator createAnimator(View target) {
        AnimatorSet scaleAnim = createAlphaScaleAnimator(target);
        ValueAnimator bezierValueAnimator = createPathAnimator(target);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleAnim, bezierValueAnimator);
        // An interpolator set on an AnimatorSet is applied to its child animations, so one
        // randomly chosen easing curve shapes the whole motion.
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(target);
        return set;
    }

    /**
     * The final scale lies in (0.5, 1.0]: a random float of 0.4 gives 1 - 0.2 = 0.8, growing from
     * 0.2.
     */
    private AnimatorSet createAlphaScaleAnimator(View target) {
        float scale = 1.0f - random.nextFloat() * 0.5f;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2f, scale);
        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.setDuration(500);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.playTogether(alpha, scaleX, scaleY);
        scaleAnim.setTarget(target);
        return scaleAnim;
    }

    /**
     * The start, end and control points are fixed here from the current size.
     */
    private ValueAnimator createPathAnimator(View target) {
        // Bottom centre plus the offset: width 400 with a 60-pixel particle gives x 170; the
        // integer halving drops any odd remainder.
        PointF startPoint = new PointF((measuredWidth - particleWidth) / 2 + horizontalOffset, measuredHeight - particleHeight);
        // The end point lies on the top edge at a random x; a zero width falls back to a bound of
        // 1, because nextInt rejects 0.
        PointF endPoint = new PointF(random.nextInt(getWidth() == 0 ? 1 : getWidth()), 0);
        PointF control1 = randomControlPoint(2);
        PointF control2 = randomControlPoint(1);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), startPoint, endPoint);
        animator.addUpdateListener(new ParticleUpdateListener(target));
        animator.setTarget(target);
        animator.setDuration(3000);
        return animator;
    }

    /**
     * maxX is half of the particle width capped at 100; width 400, height 800 and a 60-pixel
     * particle give maxX 30, x in [0, 370) and y in [0, 770) before it is divided by yPart. A
     * yPart of 2 keeps the first control point in the upper half, and sizes at or below maxX
     * collapse to 0.
     */
    private PointF randomControlPoint(int yPart) {
        int maxX = particleWidth > 100 ? 100 : particleWidth;
        maxX /= 2;
        PointF point = new PointF();
        point.x = random.nextInt(measuredWidth - maxX > 0 ? measuredWidth - maxX : 1);
        point.y = random.nextInt(measuredHeight - maxX > 0 ? measuredHeight - maxX : 1) / yPart;
        return point;
    }

    /**
     * Returns a finished particle so it can be emitted again.
     */
    private class ParticleEndListener extends AnimatorListenerAdapter {
        private View view;

        public ParticleEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The particle is removed from the layout before the pool is updated, so the next emit
            // can add it again.
            removeView(view);
            synchronized (lock) {
                // A successful removal marks a pooled particle, which goes back to the idle list;
                // otherwise it was an extra particle, and freeing its slot lets another one be
                // created.
                if (activeParticles.remove(view)) {
                    idleParticles.add((Particle) view);
                } else {
                    particleCount.decrementAndGet();
                }
            }
        }
    }

    /**
     * Moves the particle to each evaluated Bézier point.
     */
    private class ParticleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public ParticleUpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            target.setX(point.x);
            target.setY(point.y);

            // Alpha also follows the path fraction, falling from 1 at the start to 0 at 3000 ms.
            float fraction = animation.getAnimatedFraction();
            target.setAlpha(1.0f - fraction);
        }
    }
}
