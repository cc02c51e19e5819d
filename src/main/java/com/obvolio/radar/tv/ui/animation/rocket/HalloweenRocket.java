/*
 * A rocket launch view that inflates its layout, hides the flame and light layers, and on start
 * plays one chained animation. The body slides in horizontally, a three-second countdown runs,
 * then ignition flames, lights and a shake play while dust fades in, and finally the body climbs
 * off the top with accelerating speed while the dust sinks and fades. Starting waits for a first
 * layout because the slide and the dust drop read measured sizes. The AnimatorSet is built once
 * and replayed, and a flag plus an isRunning check keep runs from overlapping. The end listener
 * resets the layers and notifies registered listeners, and detaching from the window cancels a
 * running set.
 */
package com.obvolio.radar.tv.ui.animation.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.launcher.RocketVehicle;
import com.obvolio.radar.tv.ui.animation.plane.listener.PlaneListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HalloweenRocket extends FrameLayout implements RocketVehicle {

    private static final String TAG = HalloweenRocket.class.getSimpleName();
    /**
     * Frames are read one at a time by the ejection animator rather than played as a drawable.
     */
    private AnimationDrawable fireFrames;
    private ImageView  gasLeftInit , gasRightInit;
    private ViewGroup  lightGroup ;
    private ImageView lightLeft, lightRight, lightCenter, lightArcLeft, lightArcRight;
    private ImageView rocketBody;
    private ImageView particleLeft, particleRight;
    private ImageView gasLeft, gasRight;
    private ImageView countDown;
    private float density;
    private ImageView dust;
    private View body;

    /**
     * Filled by readScreenSize from the display size, falling back to 720 and 1280.
     */
    private int screenLongSide;
    private int screenShortSide;
    /**
     * Phase lengths in milliseconds. Ejection plus shake (1000) outlasts the dust fade-in (30 +
     * 120), and the shoot set lasts 2800, so one run takes about 1000 + 200 + 3000 + 1000 + 2800 =
     * 8000 ms.
     */
    private final int horizontalDuration = 1000;
    private final int stableDelay = 200;
    private final int stableDuration = 3000;
    private final int ejectionDuration = 300;
    private final int shakeDuration = 700;
    private final int shootDuration = 2800;
    /**
     * Built lazily on the first run and replayed afterwards, so the sizes captured then are reused
     * on later runs.
     */
    private AnimatorSet mainAnimator;
    /**
     * A HashSet, so adding the same listener twice has no effect and the notification order is
     * unspecified.
     */
    private Set<PlaneListener> listeners = new HashSet<>();
    /**
     * Set when a run begins and cleared in the main end listener, so a second start during a run
     * is ignored.
     */
    private boolean animating = false;

    public HalloweenRocket(Context context) {
        super(context);
        initViews(context);
    }


    public HalloweenRocket(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HalloweenRocket(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * Per the Animator contract, cancel also fires onAnimationEnd, so the end listener in
     * runAnimation resets the layers and tells listeners the run ended.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mainAnimator != null) {
            if (mainAnimator.isRunning()) {
                mainAnimator.cancel();
            }
        }
    }

    /**
     * Runs from every constructor: inflates the layout, caches the child views, hides the flame
     * and light layers until ejection, and reads the screen size once.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.widget_rocket, this);

        body = findViewById(R.id.body);
        rocketBody = (ImageView) findViewById(R.id.rocket_body);
        rocketBody.setImageResource(R.drawable.icon_rocket_body2);
        dust = (ImageView) findViewById(R.id.dust);
        countDown = (ImageView) findViewById(R.id.count_down);
        particleLeft = (ImageView) findViewById(R.id.particle_left);
        particleRight = (ImageView) findViewById(R.id.particle_right);
        gasLeft = (ImageView) findViewById(R.id.gas_left);
        gasRight = (ImageView) findViewById(R.id.gas_right);
        gasLeftInit = (ImageView) findViewById(R.id.gas_left_init);
        gasRightInit = (ImageView) findViewById(R.id.gas_right_init);
        gasLeft.setVisibility(View.GONE);
        gasRight.setVisibility(View.GONE);
        gasLeftInit.setVisibility(View.GONE);
        gasRightInit.setVisibility(View.GONE);
        lightGroup= (ViewGroup) findViewById(R.id.light_group);
        lightLeft = (ImageView) findViewById(R.id.light_left);
        lightRight = (ImageView) findViewById(R.id.light_right);
        lightCenter = (ImageView) findViewById(R.id.light_center);
        lightArcLeft = (ImageView) findViewById(R.id.light_arc_left);
        lightArcRight = (ImageView) findViewById(R.id.light_arc_right);
        // Passing false hides the group and every light inside it.
        setLightGroupVisible(false);


        body.setPivotX(0);
        body.setPivotY(0);
        // The theme-aware getDrawable overload exists only from API 21, so older devices use the
        // deprecated one.
        if (Build.VERSION.SDK_INT >= 21) {
            fireFrames = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_rocket_fire_init, getContext().getTheme());
        } else {
            fireFrames = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_rocket_fire_init);
        }

        readScreenSize();
    }


    /**
     * Stores the sides by length rather than by orientation, so portrait and landscape give the
     * same values.
     */
    private void readScreenSize() {
        density = getContext().getResources().getDisplayMetrics().density;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenShortSide = point.x < point.y ? point.x : point.y;
        screenLongSide = point.x < point.y ? point.y : point.x;

        // A reported size below 10 px is treated as unusable and replaced by a 720 by 1280
        // default.
        if (screenShortSide < 10) screenShortSide = 720;
        if (screenLongSide < 10) screenLongSide = 1280;
    }

    private Animator getHorizontalTransAnimator() {
        float startX = screenShortSide;
        // Integer arithmetic: with a short side of 720 and a body 200 px wide, the body moves from
        // 720 to 360 - 100 = 260. It needs a measured width, which is why starting waits for
        // layout.
        float endX = screenShortSide / 2 - body.getWidth() / 2;
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(body, "translationX", startX, endX);
        transAnimator.setDuration(horizontalDuration);
        return transAnimator;
    }

    /**
     * Counts 3, 2, 1, 0 over 3000 ms after a 200 ms delay, swapping the digit when the fraction
     * crosses each third.
     */
    private Animator getStableAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(stableDuration);
        animator.setStartDelay(stableDelay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Each branch fires only once, when both its threshold and its step match, so a digit
            // is set once rather than on every frame.
            private int step = 0;
            private final float threshold = 0.333f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Returning step to 0 lets the same listener count again when the reused main set
                // is replayed.
                if (fraction > 0.999f && step == 3) {
                    step = 0;//reach end, reset step
                    countDown.setImageResource(R.drawable.icon_rocket_num_0);
                } else if (fraction > 2 * threshold && step == 2) {
                    step = 3;
                    countDown.setImageResource(R.drawable.icon_rocket_num_1);
                } else if (fraction > threshold && step == 1) {
                    step += 1;
                    countDown.setImageResource(R.drawable.icon_rocket_num_2);
                } else if (fraction < threshold && step == 0) {
                    step += 1;
                    countDown.setVisibility(VISIBLE);
                    countDown.setImageResource(R.drawable.icon_rocket_num_3);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                countDown.setVisibility(VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Shows all lights and flips the two ignition flames through the first four frames of
     * fireFrames over 300 ms, then hands over to the looping gas drawables.
     */
    private Animator getEjectionAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ejectionDuration);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setLightGroupVisible(true);
                setCenterLightsVisible(true);
                setArcLightsVisible(true);
                gasLeftInit.setVisibility(VISIBLE);
                gasRightInit.setVisibility(VISIBLE);
                  gasLeftInit.setImageDrawable(fireFrames.getFrame(0));
                gasRightInit.setImageDrawable(fireFrames.getFrame(0));
                Log.d(TAG, "onAnimationStart: ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gasLeftInit.setVisibility(GONE);
                gasRightInit.setVisibility(GONE);
                gasLeftInit.setImageDrawable(null);
                gasRightInit.setImageDrawable(null);
                startGasAnimation();
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Over 300 ms the frames change at roughly 0, 74, 149 and 223 ms; the step reset near
            // the end prepares the listener for the next run.
            final float threshold = 0.248f;

            private int step;
            {
                step=0;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction > 0.992f && step == 4) {
                    step = 0;//reach end, reset step
                } else if (fraction > 3 * threshold && step == 3) {
                    step += 1;
                    gasLeftInit.setImageDrawable(fireFrames.getFrame(3));
                    gasRightInit.setImageDrawable(fireFrames.getFrame(3));
                } else if (fraction > 2 * threshold && step == 2) {
                    step += 1;
                    gasLeftInit.setImageDrawable(fireFrames.getFrame(2));
                    gasRightInit.setImageDrawable(fireFrames.getFrame(2));
                } else if (fraction > threshold && step == 1) {
                    step += 1;
                    gasLeftInit.setImageDrawable(fireFrames.getFrame(1));
                    gasRightInit.setImageDrawable(fireFrames.getFrame(1));
                } else if (fraction < threshold && step == 0) {
                    step += 1;
                    gasLeftInit.setVisibility(VISIBLE);
                    gasRightInit.setVisibility(VISIBLE);
                    gasLeftInit.setImageDrawable(fireFrames.getFrame(0));
                    gasRightInit.setImageDrawable(fireFrames.getFrame(0));
                }
            }
        });


        return animator;
    }

    /**
     * Jiggles the body vertically while the ejection finishes; it runs after ejection in
     * backgroundGroup.
     */
    private Animator getShakeAnimator() {
        AnimatorSet shakeAnimatorSet = new AnimatorSet();
        ObjectAnimator verticalTrans = ObjectAnimator.ofFloat(body, "translationY", 1f, -1f);
        verticalTrans.setDuration(shakeDuration);
        // Five sine cycles in 700 ms, about 140 ms each. Because the interpolated fraction swings
        // between -1 and 1, translationY ranges from 3 to -1 px.
        verticalTrans.setInterpolator(new CycleInterpolator(5));
        shakeAnimatorSet.playTogether(verticalTrans);
        shakeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The countdown stays on 0 until the shake ends and is hidden only just before the
                // climb starts.
                countDown.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        return shakeAnimatorSet;
    }

    /**
     * Fades the dust from half to full alpha in 120 ms after 30 ms, and resets its offset so a
     * replay starts from the rest position.
     */
    private Animator getDustInAnimator() {
        final int startDelay = 30;
        final int duration = 120;

        ObjectAnimator showDustAnimator = ObjectAnimator.ofFloat(dust, "alpha", 0.5f, 1f);
        showDustAnimator.setDuration(duration);
        showDustAnimator.setStartDelay(startDelay);
        showDustAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dust.setVisibility(VISIBLE);
                dust.setTranslationY(0);
            }

        });

        AnimatorSet showDustSet = new AnimatorSet();
        showDustSet.playTogether(showDustAnimator);
        return showDustSet;
    }

    /**
     * The body climbs while the dust slides down by its own height and fades out within the first
     * second of the 2800 ms climb.
     */
    private Animator getShootAnimator() {
        // Moving past the long side plus 100 px carries the body off the top of the screen: with a
        // long side of 1280, it ends at -1380.
        ObjectAnimator shootAnimator = ObjectAnimator.ofFloat(body, "translationY", 0, -screenLongSide - 100);
        shootAnimator.setDuration(shootDuration);
        shootAnimator.setInterpolator(new AccelerateInterpolator(1.8f));
        // A dust view not measured yet reports 0, so 210 px is used instead.
        int height = dust.getHeight() > 0 ? dust.getHeight() : 210;
        ObjectAnimator dustToBottom = ObjectAnimator.ofFloat(dust, "translationY", 0, height);
        ObjectAnimator dustDisappearAnimator = ObjectAnimator.ofFloat(dust, "alpha", 1f, 0f);
        dustToBottom.setDuration(1000);
        dustDisappearAnimator.setDuration(1000);
        AnimatorSet shootAnimatorSet = new AnimatorSet();
        shootAnimatorSet.playTogether(shootAnimator, dustToBottom, dustDisappearAnimator);
        return shootAnimatorSet;
    }

    /**
     * Casting a null drawable yields null, which is why the start and stop loops check each entry.
     */
    private Animatable getLeftGasAnim() {
        return (AnimationDrawable) gasLeft.getDrawable();
    }

    private Animatable getRightGasAnim() {
        return (AnimationDrawable) gasRight.getDrawable();
    }

    private List<Animatable> getGasAnim() {
        List<Animatable> animation = new ArrayList<>(2);
        animation.add(getLeftGasAnim());
        animation.add(getRightGasAnim());
        return animation;
    }

    private void setGasVisible(boolean visible) {
        if (visible) {
            gasLeft.setVisibility(View.VISIBLE);
            gasRight.setVisibility(View.VISIBLE);
        } else {
            gasLeft.setVisibility(View.GONE);
            gasRight.setVisibility(View.GONE);
        }
    }

    /**
     * Called when ejection ends, so the looping flames replace the ignition frames.
     */
    private void startGasAnimation() {
        setGasVisible(true);
        for (Animatable animatable : getGasAnim()) {
            if (animatable != null)
                animatable.start();
        }
    }

    private void stopGasAnimation() {
        setGasVisible(false);
        for (Animatable animatable : getGasAnim()) {
            if (animatable != null)
                animatable.stop();
        }
    }

    private void startParticles() {
        AnimationDrawable left = (AnimationDrawable) particleLeft.getDrawable();
        AnimationDrawable right = (AnimationDrawable) particleRight.getDrawable();
        left.start();
        right.start();
    }

    private void stopParticles() {
        AnimationDrawable left = (AnimationDrawable) particleLeft.getDrawable();
        AnimationDrawable right = (AnimationDrawable) particleRight.getDrawable();
        left.stop();
        right.stop();
    }


    /**
     * Hiding the group also hides the lights inside it, so showing the group later reveals nothing
     * until the light setters are called.
     */
    private void setLightGroupVisible(boolean visible) {
        if (visible) {
            lightGroup.setVisibility(View.VISIBLE);
        } else {
            lightGroup.setVisibility(View.GONE);
            setCenterLightsVisible(false);
            setArcLightsVisible(false);
        }
    }

    private void setCenterLightsVisible(boolean visible) {
        if (visible) {
            lightLeft.setVisibility(View.VISIBLE);
            lightRight.setVisibility(View.VISIBLE);
            lightCenter.setVisibility(View.VISIBLE);
        } else {
            lightLeft.setVisibility(View.GONE);
            lightRight.setVisibility(View.GONE);
            lightCenter.setVisibility(View.GONE);
        }
    }
    private void setArcLightsVisible(boolean visible) {
        if (visible) {
            lightArcLeft.setVisibility(View.VISIBLE);
            lightArcRight.setVisibility(View.VISIBLE);
        } else {
            lightArcLeft.setVisibility(View.GONE);
            lightArcRight.setVisibility(View.GONE);
        }
    }


    /**
     * The animators read the body width and dust height, so when no layout has happened yet, the
     * start is deferred to the first global layout callback.
     */
    public void startWhenReady() {
        if (ViewCompat.isLaidOut(this)) {
            runAnimation();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself before starting, so later layouts do not start
                    // another run. The older method name is used below API 16.
                    if (Build.VERSION.SDK_INT < 16) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    runAnimation();
                }
            });
        }
    }

    /**
     * The isRunning check and the animating flag both make a repeat call during a run return
     * without restarting it.
     */
    private void runAnimation() {
        if (mainAnimator != null && mainAnimator.isRunning()) {
            return;
        }
        if(animating){
            return ;
        }
        this.animating=true;
        // Restores the positions left by the previous climb and dust drop, since the horizontal
        // slide sets only translationX.
        body.setTranslationY(0);
        dust.setTranslationY(0);
        countDown.setVisibility(GONE);
        setVisibility(View.VISIBLE);
        // Built only once, so the sizes captured by getHorizontalTransAnimator and
        // getShootAnimator stay fixed for every later run.
        if (mainAnimator == null) {
            mainAnimator = new AnimatorSet();
            Animator horizontal = getHorizontalTransAnimator();
            Animator stable = getStableAnimator();
            Animator ejection = getEjectionAnimator();
            Animator shake = getShakeAnimator();
            Animator dustAppear = getDustInAnimator();
            AnimatorSet backgroundGroup = new AnimatorSet();
            // Order: slide, countdown, then ejection followed by the shake together with the dust
            // fade-in, then the climb.
            backgroundGroup.playSequentially(ejection, shake);
            AnimatorSet shootGroup = new AnimatorSet();
            shootGroup.playTogether(backgroundGroup, dustAppear);
            Animator shoot = getShootAnimator();
            mainAnimator.playSequentially(horizontal, stable, shootGroup, shoot);
            mainAnimator.addListener(new AnimatorListenerAdapter() {

                // Particles run for the whole sequence, from this start callback until the end
                // callback stops them.
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startParticles();
                    for (PlaneListener listener : listeners) {
                        listener.onStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    stopGasAnimation();
                    stopParticles();
                    setGasVisible(false);
                    setLightGroupVisible(false);
                    // INVISIBLE rather than GONE keeps the dust's size in layout, so its height is
                    // still measured.
                    dust.setVisibility(INVISIBLE);
                    animating=false;
                    for (PlaneListener listener : listeners) {
                        listener.onEnd();
                    }
                }
            });
        }
        mainAnimator.start();
    }

    /**
     * The listener set is read at start and at end, so a listener added during a run still
     * receives onEnd.
     */
    public void addListener(PlaneListener listener) {
        listeners.add(listener);
    }

    /**
     * Delegates to startWhenReady, so the launch waits for layout.
     */
    @Override
    public void start() {
        startWhenReady();
    }

    @Override
    public void registerListener(PlaneListener listener) {
        addListener(listener);
    }
}
