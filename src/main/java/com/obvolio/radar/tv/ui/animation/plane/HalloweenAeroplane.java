/*
 * Builds a self-contained flying-plane overlay: it inflates a layout holding the plane group and
 * two clouds, then runs a nine-second animation that moves the plane along three chained Bezier
 * segments while scaling it up. Sizes and positions are derived from the screen's short and long
 * sides, read once at construction. start() posts work to the UI thread that lazily builds a
 * single AnimatorSet, shows the view, and notifies registered PlaneListeners on start and end. At
 * the end the view hides itself, and detaching from the window ends any running animation, so
 * listeners still receive onEnd. The cloud animators follow the same three-stage timing as the
 * plane.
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

public class HalloweenAeroplane extends RelativeLayout implements AeroplaneVehicle
{
    /**
     * The group that is moved and scaled; its pivot is set to the top-left corner in initViews so
     * that scaling grows away from the point given to setX/setY.
     */
    private View planeLayout;

    private ImageView aeroplaneImage;

    private ImageView leftTurbine;

    private ImageView rightTurbine;

    private ImageView frontCloud;

    private ImageView backCloud;

    private PointF startPoint;

    private PointF endPoint;

    private boolean started;

    /**
     * Smaller and larger display dimensions in pixels, so the geometry does not depend on
     * orientation.
     */
    private int shortSide;

    private int longSide;

    /**
     * Total run time in seconds; the three stage ratios below add up to about 1, giving stages of
     * roughly 2.5 s, 5.5 s and 1 s.
     */
    private static float totalDuration = 9f;

    private static float firstRatio = 0.2777778f;

    private static float secondRatio = 0.6111111f;

    private static float thirdRatio = 1 / 9.0f;

    /**
     * Negative means not yet computed; it is filled once the plane layout has a measured width and
     * is then reused.
     */
    private float planeScale = -1f;

    /**
     * Same sentinel scheme as planeScale, based on the front cloud's width.
     */
    private float cloudScale = -1f;

    /**
     * A set, so registering the same listener twice notifies it only once; notification order is
     * not defined.
     */
    private Set<PlaneListener> listeners = new HashSet<>();

    /**
     * Built on the first run and reused by later runs, so the geometry captured then is kept even
     * if sizes change.
     */
    private AnimatorSet animatorSet;

    public HalloweenAeroplane(Context context)
    {
        super(context);
        initViews(context);
    }

    public HalloweenAeroplane(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public HalloweenAeroplane(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        Log.d("aeroplane", "onDetachedFromWindow: ");
        cancelAnimation();
    }

    /**
     * end() rather than cancel() jumps to the final values and fires onAnimationEnd, so the view
     * goes GONE and listeners get onEnd.
     */
    private void cancelAnimation()
    {
        if (animatorSet != null && animatorSet.isRunning())
        {
            animatorSet.end();
        }
    }

    private void readScreenSize()
    {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        // For example, 1280x720 gives shortSide 720 and longSide 1280.
        shortSide = outSize.x < outSize.y ? outSize.x : outSize.y;
        longSide = outSize.x < outSize.y ? outSize.y : outSize.x;

        // fall back to a default size when the screen size is not available
        if (shortSide < 10)
        {
            shortSide = 720;
        }
        if (longSide < 10)
        {
            longSide = 1280;
        }
    }

    private void initViews(Context context)
    {
        startPoint = new PointF();
        endPoint = new PointF();

        readScreenSize();
        // Set initial position of the aeroplane
        startPoint.x = -(0.1f * shortSide);
        startPoint.y = 0.2098f * longSide;

        endPoint.x = 1.8f * shortSide;
        endPoint.y = 0.7121f * longSide;

        // The inflated root is added as this layout's only child; all view lookups go through it.
        View root = View.inflate(context, R.layout.widget_dynamic_gift_h, null);
        frontCloud = root.findViewById(R.id.front_cloud);
        backCloud = root.findViewById(R.id.back_cloud);

        planeLayout = root.findViewById(R.id.plane_layout);
        aeroplaneImage = root.findViewById(R.id.iv_aeroplane);

        leftTurbine = root.findViewById(R.id.left_turbine);
        rightTurbine = root.findViewById(R.id.right_turbine);

        planeLayout.setPivotX(0);
        planeLayout.setPivotY(0);

        addView(root);
    }

    public void addListener(PlaneListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void start()
    {
        startAnimation();
    }

    @Override
    public void registerListener(PlaneListener listener)
    {
         addListener(listener);
    }

    /**
     * The work is posted so that it runs on the UI thread after pending layout, when view widths
     * may be known and the scale calculations can use them.
     */
    public void startAnimation()
    {
        if (!started)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    setVisibility(VISIBLE);

                    // The listener and set are created only once; later calls restart the same
                    // set.
                    if (null == animatorSet)
                    {
                        if (animatorListener == null)
                            animatorListener = new AnimatorListenerAdapter()
                            {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {
                                    super.onAnimationStart(animation);
                                    for (PlaneListener listener : listeners)
                                    {
                                        listener.onStart();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    // Hidden before notifying, so listeners see the overlay
                                    // already gone.
                                    setVisibility(GONE);
                                    for (PlaneListener listener : listeners)
                                    {
                                        listener.onEnd();
                                    }
                                }
                            };
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(getPlaneAnimator());
                        animatorSet.addListener(animatorListener);
                    }

                    animatorSet.start();
                }
            });

        }
    }

    private Animator.AnimatorListener animatorListener;

    /**
     * 得到飞机的动画
     */
    private Animator getPlaneAnimator()
    {
        // Translation and scale run together, and both use the same three stage durations, so size
        // changes line up with path changes.
        View planeView = planeLayout;

        Animator translationAnimator = createPlaneTranslation(planeView);
        Animator scaledAnimator = createPlaneScale(planeView);

        AnimatorSet ret = new AnimatorSet();
        ret.playTogether(translationAnimator, scaledAnimator);

        return ret;
    }

    ValueAnimator startAnimator;

    ValueAnimator middleAnimator;

    ValueAnimator endAnimator;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // The evaluator yields a PointF, which is applied as the absolute top-left position of
            // the plane group.
            PointF pointF = (PointF) animation.getAnimatedValue();
            planeLayout.setX(pointF.x);
            planeLayout.setY(pointF.y);
        }
    };

    /**
     * 动画平移过程
     */
    private Animator createPlaneTranslation(View planeView)
    {
        // Example with longSide 1280: the plane starts at (-100, 225.7) just off the left edge and
        // reaches (0, 303.2) at the end of the first stage. The y values of start, both controls
        // and middle step up by 0.02 of the height each.
        float height = longSide;
        PointF start = new PointF(-100.0f, 0.1763f * height);
        PointF control1 = new PointF(-70f, 0.1963f * height);
        PointF control2 = new PointF(-30f, 0.2163f * height);
        PointF middle = new PointF(0f, height * 0.23684f);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + middle.x);
        startAnimator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, middle);
        startAnimator.addUpdateListener(updateListener);

        startAnimator.setDuration((long) (totalDuration * 1000 * firstRatio));

        // The middle stage is a short drift of 60 px right and 75 px down from the middle point,
        // lasting about 5.5 s, so the plane almost hovers.
        PointF control3 = new PointF(20f + middle.x, 25f + middle.y);
        PointF control4 = new PointF(40f + middle.x, 50f + middle.y);

        PointF end2 = new PointF(60f + middle.x, 75f + middle.y);
        Log.d("aeroplane", "getPlaneTranslationAnimator: end.x " + end2.x);
        middleAnimator = ValueAnimator.ofObject(new BezierEvaluator(control3, control4), middle, end2);
        middleAnimator.addUpdateListener(updateListener);
        middleAnimator.setDuration((long) (totalDuration * 1000 * secondRatio));

        // Both controls sit at the same point, the midpoint of the last segment. With shortSide
        // 720 and end2 at (60, 378.2), the plane is carried to (1500, 1530.2), well off screen, in
        // about 1 s.
        PointF control5 = new PointF(end2.x + shortSide, end2.y + 0.8f * (shortSide));
        PointF control6 = new PointF(end2.x + shortSide, end2.y + 0.8f * (shortSide));

        PointF end3 = new PointF(end2.x + 2 * shortSide, end2.y + 1.6f * (shortSide));
        endAnimator = ValueAnimator.ofObject(new BezierEvaluator(control5, control6), end2, end3);

        endAnimator.addUpdateListener(updateListener);
        endAnimator.setDuration((long) (totalDuration * 1000 * thirdRatio));

        AnimatorSet ret = new AnimatorSet();
        ret.playSequentially(startAnimator, middleAnimator, endAnimator);

        return ret;
    }

    /**
     * 获得飞机的缩放动画
     */
    private Animator createPlaneScale(View planeView)
    {
        // Relative scale steps for the three stages: 0.3 to 2, then 2 to 2.2, then 2.2 to 3, all
        // multiplied by the base scale.
        float scale1 = 0.3f;
        float scale2 = 2f;
        float scale3 = 2.2f;
        float scale4 = 3f;
        if (planeScale < 0)
        {
            int aviWidth = planeLayout.getWidth();
            if (aviWidth > 0)
            {
                // Chosen so that at scale 1 the plane is 1/2.5 of the short side wide; a 288 px
                // layout on a 720 px screen gives 720 / 720 = 1.
                planeScale = shortSide / (aviWidth * 2.5f);
            }
        }
        Log.d("aeroplane", "getPlaneScaledAnimator: " + planeScale);
        float baseScale = planeScale;
        // If the layout had no width yet, planeScale is still -1 and the steps are used unscaled.
        if (baseScale < 0.000001f)
        {
            baseScale = 1.0f;
        }
        scale1 *= baseScale;
        scale2 *= baseScale;
        scale3 *= baseScale;
        scale4 *= baseScale;

        return createScaleSequence(planeLayout, scale1, scale2, scale3, scale4);
    }

    /**
     * Get the cloud animation
     */
    private Animator getCloudAnimator()
    {
        // Both clouds move and scale in parallel, each in three stages timed like the plane.
        Animator backTranslationAnimator = createBackCloudMotion(backCloud);
        Animator backScalAnimator = createBackCloudScale(backCloud);
        Animator frontTranslationAnimator = createFrontCloudMotion(frontCloud);
        Animator frontScaledAnimator = createFrontCloudScale(frontCloud);
        AnimatorSet ret = new AnimatorSet();
        ret.playTogether(backTranslationAnimator, backScalAnimator, frontTranslationAnimator, frontScaledAnimator);
        return ret;
    }

    /**
     * The back cloud flow; the coordinates come from a fixed design size and
     * are scaled to the current screen.
     */

    private Animator createBackCloudMotion(View backCloudDrawable)
    {
        // This simplifies to shortSide / 262.5 and longSide / 667, mapping design coordinates to
        // pixels. On a 720x1280 screen these factors are about 2.743 and 1.919.
        float widthFactor = 675.0f * shortSide / 177187.5f;
        float heightFactor = longSide / 667f;
        PointF start = new PointF(137.0f * widthFactor, 286f * heightFactor);
        PointF end1 = new PointF(widthFactor * 155f, heightFactor * 307f);

        // The cloud enters from the right edge and from half a short side above the bottom; these
        // are translation offsets relative to the cloud's laid-out position.
        float fromX = shortSide;
        float fromY = longSide - shortSide / 2f;

        float end1X = end1.x;
        // Integer division halves the plane image height. With the example factors, end1 is about
        // (425.1, 589.2 minus half the image height).
        float end1Y = end1.y - aeroplaneImage.getHeight() / 2;

        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(backCloudDrawable, //
                PropertyValuesHolder.ofFloat("translationX", fromX, end1X), //
                PropertyValuesHolder.ofFloat("translationY", fromY, end1Y)//
        );

        animator1.setDuration((long) (totalDuration * 1000 * firstRatio));

        float end2X = start.x;
        // Moving up by the same amount as the leftward x change gives a 45-degree slide, about
        // 49.4 px each way in the example.
        float end2Y = end1Y - (end1X - end2X);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(backCloudDrawable,//
                PropertyValuesHolder.ofFloat("translationX", end1X, end2X), //
                PropertyValuesHolder.ofFloat("translationY", end1Y, end2Y)//
        );

        animator2.setDuration((long) (totalDuration * 1000 * secondRatio));

        // The last stage keeps the same 45-degree direction for 80 px in about 1 s.
        float end3X = end2X - 80f;
        float end3Y = end2Y - 80f;
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(backCloudDrawable,//
                PropertyValuesHolder.ofFloat("translationX", end2X, end3X), //
                PropertyValuesHolder.ofFloat("translationY", end2Y, end3Y)//
        );
        animator3.setDuration((long) (totalDuration * 1000 * thirdRatio));

        AnimatorSet ret = new AnimatorSet();
        ret.playSequentially(animator1, animator2, animator3);
        return ret;

    }

    /**
     * create back cloud scale animation
     */
    private Animator createBackCloudScale(View backCloudDrawable)
    {
        // A base scale of -1 (cloud width unknown) or near 0 falls back to 1.
        float baseScale = getCloudBaseScale();
        if (baseScale < 0.000001f)
        {
            baseScale = 1;
        }

        // set base scale => the size of screen and image
        float scale = 1.3f * baseScale;

        // All four values are equal, so the cloud holds one size for the whole run; the sequence
        // only keeps the same timing structure as the plane.
        return createScaleSequence(backCloudDrawable, scale, scale, scale, scale);
    }

    /**
     * create front cloud motion animation
     */
    private Animator createFrontCloudMotion(View frontCloudDrawable)
    {
        float widthFactor = 675.0f * shortSide / 177187.5f;
        float heightFactor = longSide / 667f;
        // The x start is shifted left by half the plane layout width, using integer division.
        PointF start = new PointF(0.0f * widthFactor - planeLayout.getWidth() / 2,
                140.0f * heightFactor);
        PointF end1 = new PointF(132.5f * widthFactor, 286f * heightFactor);

        PointF end2Point = new PointF(159f * widthFactor, 307f * heightFactor);
        PointF end3Point = new PointF(widthFactor * 472f, heightFactor * 475f);

        float fromX = shortSide;

        // The start y equals shortSide, not a value derived from longSide.
        float fromY = shortSide * 1.0f;

        // modify end1
        float end1X = end1.x - frontCloud.getWidth() / 2 - 0.20f * (end1.x - start.x);
        float end1Y = end1.y - frontCloud.getHeight() / 2 - 0.20f * (end1.y - start.y);

        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(frontCloudDrawable, //
                PropertyValuesHolder.ofFloat("translationX", fromX, end1X), //
                PropertyValuesHolder.ofFloat("translationY", fromY, end1Y)//
        );

        animator1.setDuration((long) (totalDuration * 1000 * firstRatio));

        // The second stage ends at the midpoint between start and end1, again centred by half the
        // cloud size, so the cloud drifts back along the same line.
        float end2X = start.x - frontCloud.getWidth() / 2 + 0.50f * (end1.x - start.x);
        float end2Y = start.y - frontCloud.getHeight() / 2 + 0.50f * (end1.y - start.y);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(frontCloudDrawable,//
                PropertyValuesHolder.ofFloat("translationX", end1X, end2X), //
                PropertyValuesHolder.ofFloat("translationY", end1Y, end2Y)//
        );

        animator2.setDuration((long) (totalDuration * 1000 * secondRatio));

        // The final stage throws the cloud one short side to the left and above the top edge.
        float end3X = -shortSide * 1;
        float end3Y = -50 - frontCloud.getHeight() / 3;
        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(frontCloudDrawable,//
                PropertyValuesHolder.ofFloat("translationX", end2X, end3X), //
                PropertyValuesHolder.ofFloat("translationY", end2Y, end3Y)//
        );
        animator3.setDuration((long) (totalDuration * 1000 * thirdRatio));

        AnimatorSet ret = new AnimatorSet();
        ret.playSequentially(animator1, animator2, animator3);
        return ret;
    }

    /**
     * create front cloud scale animation
     */
    private Animator createFrontCloudScale(View frontCloudDrawable)
    {
        float baseScale = getCloudBaseScale();
        // Unlike the back cloud, only a negative value is replaced here.
        if (baseScale < 0)
        {
            baseScale = 1;
        }
        // set base scale => the size of screen and image
        float scale = 1.0f * baseScale;
        return createScaleSequence(frontCloudDrawable, scale, scale, scale, scale);
    }

    private float getCloudBaseScale()
    {
        // The width is read lazily, so the result stays -1 until the front cloud has been laid
        // out.
        if (cloudScale < 0)
        {
            int cloulWidth = frontCloud.getWidth();
            // The 5.0f / 5 cancels out, so this is shortSide / width; a 360 px cloud on a 720 px
            // screen gets 2, making it span the short side.
            if (cloulWidth > 0)
                cloudScale = shortSide * 5.0f / 5 / cloulWidth;
        }
        return cloudScale;
    }

    /**
     * Scales the view in three sequential steps, from scale0 through scale3,
     * using the same timing as the translation.
     */
    private Animator createScaleSequence(View imageView, float scale0, float scale1, float scale2, float scale3)
    {
        // Each stage animates scaleX and scaleY together so the view keeps its aspect ratio. Each
        // stage starts where the previous one ended, so there is no jump between stages.
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat(
                "scaleX", scale0, scale1), PropertyValuesHolder.ofFloat("scaleY", scale0, scale1));

        animator1.setDuration((long) (totalDuration * 1000 * firstRatio));

        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat(
                "scaleX", scale1, scale2), PropertyValuesHolder.ofFloat("scaleY", scale1, scale2));
        animator2.setDuration((long) (totalDuration * 1000 * secondRatio));

        ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat(
                "scaleX", scale2, scale3), PropertyValuesHolder.ofFloat("scaleY", scale2, scale3));
        animator3.setDuration((long) (totalDuration * 1000 * thirdRatio));

        AnimatorSet ret = new AnimatorSet();
        ret.playSequentially(animator1, animator2, animator3);
        return ret;
    }

}
