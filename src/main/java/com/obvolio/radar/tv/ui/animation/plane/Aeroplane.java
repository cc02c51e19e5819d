/*
 * Draws a plane flying across the screen with two clouds, as a custom layout that inflates its
 * children once and sizes every motion from the display's short and long sides. start posts a job
 * that shows the view, runs the turbine frame animations and lazily builds one animator set
 * playing the plane's path and scale alongside the cloud motions; every track is three sequential
 * phases of 2.5 s, 5.5 s and 1 s. Registered listeners hear the set's start and end, and the view
 * hides itself at the end. release is one-way: it drops listeners and animators and cancels the
 * run, after which start does nothing.
 */
package com.obvolio.radar.tv.ui.animation.plane;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.animation.launcher.AeroplaneVehicle;
import com.obvolio.radar.tv.ui.animation.plane.bezier.BezierEvaluator;
import com.obvolio.radar.tv.ui.animation.plane.listener.PlaneListener;

import java.util.HashSet;
import java.util.Set;

public class Aeroplane extends RelativeLayout implements AeroplaneVehicle {
    /**
     * Total run length in seconds; the three ratios below sum to 1 and split it into 2500, 5500
     * and 1000 ms (9000 × 5/18, 11/18, 2/18), which every track uses so plane and clouds change
     * phase together.
     */
    private static float baseDuration = 9f;
    private static float firstPhaseRatio = 5f / 18f;
    private static float secondPhaseRatio = 11f / 18f;
    private static float thirdPhaseRatio = 2f / 18f;

    private PointF startPoint, endPoint;

    /**
     * One-way flag set by release; once true, startAnimations neither posts nor runs its job.
     */
    private boolean released;

    private View planeLayout;
    private ImageView planeImage;
    private ImageView leftTurbine, rightTurbine;
    private ImageView frontCloud, backCloud;

    /**
     * Smaller and larger display dimensions in pixels, filled by measureScreen during
     * construction; all positions and scales derive from them.
     */
    private int shortSide, longSide;


    private AnimationDrawable leftTurbineAnimation, rightTurbineAnimation;
    private AnimatorSet animatorSet;
    private Animator.AnimatorListener animatorListener;

    /**
     * Cached scale factors, negative until the plane layout or front cloud reports a non-zero
     * width when first asked.
     */
    private float planeScale = -1, cloudScale = -1;


    /**
     * Phase animators of the plane path, rebuilt each time the animator set is built and read
     * again by release to detach the shared update listener.
     */
    ValueAnimator entryAnimator, cruiseAnimator, exitAnimator;

    /**
     * A set, so registering the same listener twice notifies it once; notification order is not
     * defined.
     */
    private Set<PlaneListener> listeners = new HashSet<>();

    public Aeroplane(Context context) {
        super(context);
        initViews(context);
    }

    public Aeroplane(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Aeroplane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("aeroplane", "onDetachedFromWindow: ");
        endAnimations();
    }

    /**
     * Acts only on a running set: end() jumps every animator to its final value and fires the end
     * callback, so listeners get onEnd and the view goes GONE; the set is kept for a later start.
     */
    private void endAnimations() {
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.end();
                stopTurbines();
            }
        }
    }

    private void measureScreen() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Independent of orientation: a 1920×1080 landscape display gives shortSide 1080 and
        // longSide 1920.
        shortSide = point.x < point.y ? point.x : point.y;
        longSide = point.x < point.y ? point.y : point.x;

        // Fall back to a default size when the display reports an unusable size
        if (shortSide < 10) {
            shortSide = 720;
        }
        if (longSide < 10) {
            longSide = 1280;
        }


    }

    private void initViews(Context context) {
        startPoint = new PointF();
        endPoint = new PointF();
        measureScreen();
        Log.d("aeroplane init", "screen width : " + shortSide + ", height : " + longSide);
        startPoint.x = -shortSide * 0.1f;
        startPoint.y = longSide * 0.2098f;

        endPoint.x = shortSide * 1.8f;
        endPoint.y = longSide * 0.7121f;

        // Inflated without a parent and then added as this view's child, so all found views live
        // under root.
        View root = inflate(context, R.layout.widget_dynamic_gift, null);
        frontCloud = root.findViewById(R.id.front_cloud);
        backCloud = root.findViewById(R.id.back_cloud);
        planeLayout = root.findViewById(R.id.plane_layout);
        planeImage = root.findViewById(R.id.iv_aeroplane);
        leftTurbine = root.findViewById(R.id.left_turbine);
        rightTurbine = root.findViewById(R.id.right_turbine);
        // Pivot at the top-left corner so scaling grows the plane right and down from the point
        // its x and y are set to, rather than around its centre.
        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);
        addView(root);
    }

    public void addListener(PlaneListener animationListener) {
        listeners.add(animationListener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void start() {
        startAnimations();
    }

    @Override
    public void registerListener(PlaneListener listener) {
        addListener(listener);
    }

    public void startAnimations() {
        if (!released) {
            // Deferred through the view's message queue so the work runs on the UI thread; widths
            // read while building the animators are whatever the views have by then.
            post(new Runnable() {
                @Override
                public void run() {
                    // A release before this runs leaves nothing to start.
                    if (released) {
                        return;
                    }
                    setVisibility(VISIBLE);
                    startTurbines();
                    // The set is built once and reused by later starts; only cancelAnimations,
                    // which nulls it, forces a rebuild.
                    if (animatorSet == null) {
                        if (animatorListener == null) {
                            animatorListener = new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    for (PlaneListener listener : listeners) {
                                        listener.onStart();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    setVisibility(GONE);
                                    for (PlaneListener listener : listeners) {
                                        listener.onEnd();
                                    }
                                }

                            };
                        }

                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(getPlaneAnimator(), getCloudAnimator());
                        animatorSet.addListener(animatorListener);
                    }
                    animatorSet.start();
                }
            });
        }
    }

    /**
     * Stops the turbines and discards the set so the next start builds a new one; while the
     * listener is still attached, cancelling a running set also reports onEnd and hides the view.
     */
    public void cancelAnimations() {
        stopTurbines();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }


    /**
     * Runs once; the animator set and the three phase animators may not have been built yet,
     * so each is checked before use.
     */
    public void release() {
        // The listener is detached from the set before cancelAnimations runs, so that cancel
        // neither hides the view nor reaches listeners; the update listener is detached so the
        // phase animators stop moving planeLayout.
        if (!released) {
            released = true;
            clearListeners();
            if (animatorSet != null) {
                animatorSet.removeListener(animatorListener);
            }
            animatorListener = null;
            if (entryAnimator != null) {
                entryAnimator.removeUpdateListener(updateListener);
            }
            if (cruiseAnimator != null) {
                cruiseAnimator.removeUpdateListener(updateListener);
            }
            if (exitAnimator != null) {
                exitAnimator.removeUpdateListener(updateListener);
            }
            entryAnimator = null;
            cruiseAnimator = null;
            exitAnimator = null;
            updateListener = null;
            cancelAnimations();
        }
    }

    /**
     * Pairs the path with the scale in one set; both run for the same 9 s in matching phases.
     */
    private Animator getPlaneAnimator() {
        View planeLayout = this.planeLayout;
        Animator translation = createPlaneTranslation(planeLayout);
        Animator scale = createPlaneScale(planeLayout);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translation, scale);
        return animatorSet;
    }

    /**
     * Shared by all three phase animators: each yields a PointF from its BezierEvaluator, copied
     * straight into the plane layout's x and y.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            planeLayout.setX(point.x);
            planeLayout.setY(point.y);
        }
    };

    /**
     * Builds the flight path as three chained curves, each starting where the last ended (end3,
     * then end5), so the plane never jumps. With a 720×1280 display it enters from (-100, 225.7)
     * to (0, 303.2), cruises to (60, 378.2), then exits to (1500, 1530.2), past both display
     * dimensions.
     */
    private Animator createPlaneTranslation(View planeLayout) {
        PointF from1 = new PointF(-100, 0.1763f * longSide);
        PointF end1 = new PointF(-70, 0.1963f * longSide);
        PointF end2 = new PointF(-30, 0.2163f * longSide);
        PointF end3 = new PointF(0, 0.23684f * longSide);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end3.x);
        // Entry curve runs from from1 to end3 with end1 and end2 handed to the evaluator as its
        // intermediate points; x is in fixed pixels while y scales with longSide.
        entryAnimator = ValueAnimator.ofObject(new BezierEvaluator(end1, end2), from1, end3);
        entryAnimator.addUpdateListener(updateListener);
        entryAnimator.setDuration((long) (baseDuration * 1000f * firstPhaseRatio));


        PointF from2 = new PointF(end3.x + 20, end3.y + 25);
        PointF end4 = new PointF(end3.x + 40, end3.y + 50);
        PointF end5 = new PointF(end3.x + 60, end3.y + 75);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end5.x);

        cruiseAnimator = ValueAnimator.ofObject(new BezierEvaluator(from2, end4), end3, end5);
        cruiseAnimator.addUpdateListener(updateListener);
        cruiseAnimator.setDuration((long) (baseDuration * 1000f * secondPhaseRatio));

        // Both intermediate points of the exit curve coincide, halfway between end5 and end7.
        PointF from3 = new PointF(end5.x + shortSide, end5.y + shortSide * 0.8f);
        PointF end6 = new PointF(end5.x + shortSide, end5.y + shortSide * 0.8f);
        PointF end7 = new PointF(end5.x + 2 * shortSide, end5.y + 1.6f * shortSide);
        exitAnimator = ValueAnimator.ofObject(new BezierEvaluator(from3, end6), end5, end7);
        exitAnimator.addUpdateListener(updateListener);
        exitAnimator.setDuration((long) (baseDuration * 1000f * thirdPhaseRatio));

        AnimatorSet set = new AnimatorSet();
        // Played one after another, so the path takes 2500 + 5500 + 1000 ms.
        set.playSequentially(entryAnimator, cruiseAnimator, exitAnimator);
        return set;
    }


    /**
     * Scales the plane relative to its own width: with shortSide 720 and a 288 px wide layout,
     * planeScale is 720 / (2.5 × 288) = 1, giving stages 0.3, 2, 2.2 and 3. Until the layout has a
     * width the factor stays -1 and s falls back to 1; once measured the value is cached for later
     * builds.
     */
    private Animator createPlaneScale(View planeLayout) {
        if (planeScale < 0) {
            float planeWidth = this.planeLayout.getWidth();
            if (planeWidth > 0) {
                planeScale = shortSide / (2.5f * planeWidth);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + planeScale);
        float s = planeScale < 0.000001f ? 1f : planeScale;
        float stage1 = s * 0.3f;
        float stage2 = s * 2f;
        float stage3 = s * 2.2f;
        float stage4 = s * 3f;
        return createScaleAnimator(this.planeLayout, stage1, stage2, stage3, stage4);
    }

    /**
     * The back cloud gets a path plus a fixed 1.3× scale, the front cloud a drift plus a fixed
     * base scale; all four run together with the plane.
     */
    private Animator getCloudAnimator() {
        Animator backCloudTranslation = createCloudTranslation(backCloud);
        Animator backCloudGrow = createCloudGrow(backCloud);
        Animator frontCloudDrift = createCloudDrift(frontCloud);
        Animator frontCloudScale = createCloudScale(frontCloud);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backCloudTranslation, backCloudGrow, frontCloudDrift, frontCloudScale);
        return animatorSet;
    }

    /**
     * baseX equals shortSide / 262.5 and baseY longSide / 667, mapping design coordinates onto the
     * screen; with 720×1280 these are about 2.743 and 1.919, putting p1 near (375.8, 548.9) and p2
     * near (425.1, 589.2).
     */
    private Animator createCloudTranslation(View view) {
        float baseX = 675f * shortSide / 177187.5f;
        float baseY = longSide / 667f;
        PointF p1 = new PointF(137f * baseX, 286 * baseY);
        PointF p2 = new PointF(155f * baseX, 307 * baseY);
        float stage1TransX1 = shortSide;
        // Starts at x = shortSide and y = longSide - shortSide/2, (720, 920) for a 720×1280
        // display; the end y is raised by half the plane image height, integer-divided.
        float stage1TransY1 = longSide - shortSide / 2f;
        float stage1TransX2 = p2.x;
        float stage1TransY2 = p2.y - planeImage.getHeight() / 2;
        ObjectAnimator stage1Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", stage1TransX1, stage1TransX2),
                PropertyValuesHolder.ofFloat("translationY", stage1TransY1, stage1TransY2))
                .setDuration((long) (baseDuration * 1000f * firstPhaseRatio));
        float stage2TransX1 = stage1TransX2;
        float stage2TransY1 = stage1TransY2;
        float stage2TransX2 = p1.x;
        // y falls by exactly the x distance travelled, so the second phase moves diagonally
        // up-left at 45°, about 49.4 px each way in the 720×1280 example.
        float stage2TransY2 = stage2TransY1 - (stage2TransX1 - stage2TransX2);
        ObjectAnimator stage2Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", stage2TransX1, stage2TransX2),
                PropertyValuesHolder.ofFloat("translationY", stage2TransY1, stage2TransY2))
                .setDuration((long) (baseDuration * 1000f * secondPhaseRatio));
        float stage3TransX1 = stage2TransX2;
        float stage3TransY1 = stage2TransY2;
        // Final phase shifts a further 80 px left and 80 px up within 1 s.
        float stage3TransX2 = stage3TransX1 - 80;
        float stage3TransY2 = stage3TransY1 - 80;
        ObjectAnimator stage3Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", stage3TransX1, stage3TransX2),
                PropertyValuesHolder.ofFloat("translationY", stage3TransY1, stage3TransY2))
                .setDuration((long) (baseDuration * 1000f * thirdPhaseRatio));
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(stage1Animator, stage2Animator, stage3Animator);
        return set;
    }

    /**
     * The factor reduces to shortSide / front cloud width, making the front cloud as wide as the
     * short side: 720 over a 360 px cloud gives 2. Returns -1 while the cloud has no width, caches
     * the first usable value, and serves both clouds.
     */
    private float getCloudBaseScale() {
        if (cloudScale < 0) {
            float cloudWidth = frontCloud.getWidth();
            if (cloudWidth > 0) {
                cloudScale = (1f * shortSide * 5) / (5 * cloudWidth);
            }
        }

        return cloudScale;
    }

    private Animator createCloudGrow(View view) {
        // Same scale at all four stages, so the back cloud holds 1.3 × base (1.3 when unmeasured)
        // for the whole run.
        float scale = 1.3f * (getCloudBaseScale() < 0.000001f ? 1f : getCloudBaseScale());
        return createScaleAnimator(view, scale, scale, scale, scale);
    }

    /**
     * Moves the front cloud in three phases between design points r1 and r2, mapped with the same
     * baseX and baseY as the back cloud, subtracting half the cloud's width and height
     * (integer-divided) from each target; r1's x also shifts left by half the plane layout width.
     */
    private Animator createCloudDrift(View view) {
        float baseX = 675f * shortSide / 177187.5f;
        float baseY = longSide / 667f;
        PointF r1 = new PointF(0f * baseX - planeLayout.getWidth() / 2, 140 * baseY);
        PointF r2 = new PointF(132.5f * baseX, 286 * baseY);
        PointF r3 = new PointF(159f * baseX, 307 * baseY);
        PointF r4 = new PointF(472f * baseX, 475 * baseY);


        // Phase one enters from (shortSide, shortSide) and stops 20% of the way back from r2
        // toward r1.
        float stage1TransX1 = shortSide;
        float stage1TransY1 = shortSide;
        float p23PivotX = 1f * shortSide / 5;
        float p23PivotY = 2f * shortSide / 3;
        float stage1TransX2 = r2.x - frontCloud.getWidth() / 2 - 0.2f * (r2.x - r1.x);
        float stage1TransY2 = r2.y - frontCloud.getHeight() / 2 - 0.2f * (r2.y - r1.y);

        ObjectAnimator stage1Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", stage1TransX1, stage1TransX2),
                PropertyValuesHolder.ofFloat("translationY", stage1TransY1, stage1TransY2))
                .setDuration((long) (baseDuration * 1000f * firstPhaseRatio));

        float stage2Offset = -(frontCloud.getWidth() / 3f);
        float p45PivotX = shortSide * 1f / 2;
        // Phase two continues to the midpoint between r1 and r2.
        float stage2TransX2 = r1.x - frontCloud.getWidth() / 2 + 0.5f * (r2.x - r1.x);
        float stage2TransY2 = r1.y - frontCloud.getHeight() / 2 + (0.5f * (r2.y - r1.y));
        ObjectAnimator stage2Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", stage1TransX2, stage2TransX2),
                PropertyValuesHolder.ofFloat("translationY", stage1TransY2, stage2TransY2))
                .setDuration((long) (baseDuration * 1000f * secondPhaseRatio));

        float stage3TransX1 = stage2TransX2;
        float stage3TransY1 = stage2TransY2;
        // Phase three moves to x = -shortSide, with y ending at -50 minus a third of the cloud
        // height (integer-divided).
        float stage3TransX2 = -shortSide;
        float stage3TransY2 = -50 - frontCloud.getHeight() / 3;
        ObjectAnimator stage3Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", stage3TransX1, stage3TransX2),
                PropertyValuesHolder.ofFloat("translationY", stage3TransY1, stage3TransY2))
                .setDuration((long) (baseDuration * 1000f * thirdPhaseRatio));
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(stage1Animator, stage2Animator, stage3Animator);
        return set;
    }

    private Animator createCloudScale(View cloudLayout) {
        // Falls back to 1 only while the base factor is negative, meaning unmeasured; all stages
        // are equal, so the front cloud keeps one scale throughout.
        float scale = 1f * (getCloudBaseScale() < 0f ? 1f : getCloudBaseScale());
        float stage1 = scale * 1f, stage2 = scale * 1f, stage3 = scale * 1f, stage4 = scale * 1f;
        return createScaleAnimator(cloudLayout, stage1, stage2, stage3, stage4);
    }

    /**
     * Three chained phases on the shared 2500/5500/1000 ms split, scaling X and Y alike: stage1 to
     * stage2, stage2 to stage3, then stage3 to stage4. Four equal values hold a fixed scale.
     */
    private Animator createScaleAnimator(View view, float stage1, float stage2, float stage3, float stage4) {
        ObjectAnimator stage1Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", stage1, stage2),
                PropertyValuesHolder.ofFloat("scaleY", stage1, stage2))
                .setDuration((long) (baseDuration * 1000f * firstPhaseRatio));

        ObjectAnimator stage2Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", stage2, stage3),
                PropertyValuesHolder.ofFloat("scaleY", stage2, stage3))
                .setDuration((long) (baseDuration * 1000f * secondPhaseRatio));

        ObjectAnimator stage3Animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", stage3, stage4),
                PropertyValuesHolder.ofFloat("scaleY", stage3, stage4))
                .setDuration((long) (baseDuration * 1000f * thirdPhaseRatio));

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(stage1Animator, stage2Animator, stage3Animator);
        return set;
    }

    /**
     * Fetches each turbine's drawable once and starts it; the drawable must be an
     * AnimationDrawable or the cast throws ClassCastException, while a null drawable is skipped
     * and fetched again on the next start.
     */
    private void startTurbines() {
        if (leftTurbineAnimation == null) {
            leftTurbineAnimation = (AnimationDrawable) leftTurbine.getDrawable();
        }
        if (leftTurbineAnimation != null) {
            leftTurbineAnimation.start();
        }
        if (rightTurbineAnimation == null) {
            rightTurbineAnimation = (AnimationDrawable) rightTurbine.getDrawable();
        }
        if (rightTurbineAnimation != null) {
            rightTurbineAnimation.start();
        }
    }

    /**
     * Does nothing for a turbine whose drawable startTurbines never fetched.
     */
    private void stopTurbines() {
        if (leftTurbineAnimation != null) {
            leftTurbineAnimation.stop();
        }
        if (rightTurbineAnimation != null) {
            rightTurbineAnimation.stop();
        }
    }
}
