/*
 * Custom rocket view that plays a scripted launch sequence: it slides the body in horizontally,
 * runs a 3-2-1-0 countdown, flashes the ignition frames with lights and a shake, shows dust, then
 * shoots the body off the top while the dust sinks and fades. initViews wires the inflated child
 * views, loads the ignition frames and reads the screen size. startLaunch builds one AnimatorSet
 * on the first call and reuses it afterwards. The per-stage animators switch images and visibility
 * through their own listeners. The launching flag and the listener set are shared between
 * startLaunch and the set's start and end callbacks, which notify each registered PlaneListener.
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
import android.util.DisplayMetrics;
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

/**
 * Rocket view
 */
public class Rocket extends FrameLayout implements RocketVehicle {

    /**
     * Tag for the debug log written when ejection starts.
     */
    private static final String logTag = Rocket.class.getSimpleName();

    /**
     * All durations are in milliseconds; the full sequence runs 1000 + (200 + 3000) + (300 + 700)
     * + 2800 = 8000 ms when nothing is cancelled.
     */
    private final int transDuration = 1000;//timing horizontal translation

    private final int stableStartDelay = 200;//timing in air stable state
    private final int stableDuration = 3000 ;//timing in air stable state

    private final int ejectDuration = 300 ;//ejection timing

    private final int shakeDuration = 700 ;//timing shaking during ejection

    private final int shootDuration = 2800 ;//timing shoot  during launch


    private ImageView countDownView;
    private ViewGroup lightGroup ;   //lights container

    private View body;
    private ImageView rocketBody;
    private ImageView dustView ;//dust

    private ImageView particleLeftView ;//particles
    private ImageView particleRightView ;

    private ImageView gasLeftView ;//ignition
    private ImageView gasRightView ;
    private ImageView gasLeftInitView ;
    private ImageView gasRightInitView ;

    private ImageView lightLeftView ;
    private ImageView lightRightView ;
    private ImageView lightCenterView ;

    private ImageView lightArcLeftView ;
    private ImageView lightArcRightView ;


    /**
     * Smaller and larger screen dimensions in pixels; the horizontal slide starts at shortSide and
     * the shoot travel is based on longSide.
     */
    private int shortSide;
    private int longSide;
    private float density;


    /**
     * Built once by startLaunch and replayed on later launches, so any sizes captured inside it
     * come from the first launch.
     */
    private AnimatorSet launchAnimator;
    /**
     * Used only as a source of individual frames for the ignition views; it is never started
     * itself.
     */
    private AnimationDrawable fireAnimation;

    /**
     * Set semantics ignore a listener registered twice; notification order is not defined.
     */
    private Set<PlaneListener> listeners = new HashSet<>();
    /**
     * True from the moment startLaunch begins until the launch set's end callback, and blocks
     * re-entry.
     */
    private boolean  launching = false;


    public Rocket(Context context) {
        super(context);
        initViews( context);
    }

    public Rocket(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews( context);
    }

    public Rocket(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews( context);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cancelling an AnimatorSet also delivers onAnimationEnd, so the end cleanup below still
        // runs and clears launching.
        super.onDetachedFromWindow();

        //stop a running launch
        if (launchAnimator != null && launchAnimator.isRunning()) {
            launchAnimator.cancel();
        }
    }

    private void initViews(Context parent){

        // inflate with this as the root attaches the layout's children directly to this
        // FrameLayout, so the findViewById calls below resolve against them.
        inflate(parent, R.layout.widget_rocket, this);//view attachToRoot set true auto

        body = findViewById(R.id.body);

        rocketBody = (ImageView) findViewById(R.id.rocket_body);
        rocketBody.setImageResource(R.drawable.icon_rocket_body);

        dustView = (ImageView)findViewById(R.id.dust);
        countDownView = (ImageView) findViewById(R.id.count_down);

        particleLeftView = (ImageView) findViewById(R.id.particle_left);
        particleRightView = (ImageView) findViewById(R.id.particle_right);

        gasLeftView = (ImageView)findViewById(R.id.gas_left);
        gasRightView = (ImageView)findViewById(R.id.gas_right);
        gasLeftInitView = (ImageView)findViewById(R.id.gas_left_init);
        gasRightInitView = (ImageView)findViewById(R.id.gas_right_init);

        // All gas views start hidden; the init pair is shown only during ejection and the looping
        // pair only after it.
        gasLeftView.setVisibility(GONE);
        gasRightView.setVisibility(GONE);
        gasLeftInitView.setVisibility(GONE);
        gasRightInitView.setVisibility(GONE);


        lightGroup =  (ViewGroup)findViewById(R.id.light_group);

        lightLeftView = (ImageView)findViewById(R.id.light_left);
        lightRightView = (ImageView)findViewById(R.id.light_right);
        lightCenterView = (ImageView)findViewById(R.id.light_center);

        lightArcLeftView = (ImageView)findViewById(R.id.light_arc_left);
        lightArcRightView = (ImageView)findViewById(R.id.light_arc_right);

        // Passing false also hides the individual and arc lights, so the whole light rig starts
        // off.
        setLightGroupVisible(false);


        // Pivot at the top-left corner makes scale or rotation on the body grow from that corner
        // instead of the centre.
        body.setPivotX(0);
        body.setPivotY(0);


        // Lollipop and later take a theme argument; both branches load the same frame-animation
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fireAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_rocket_fire_init, getContext().getTheme());
        }else{
            fireAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_rocket_fire_init);
        }

        readScreenSize();
    }

    private void readScreenSize() {
        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        density = metric.density;

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Sorting the two sides makes the values independent of orientation, e.g. a 1920x1080
        // display gives shortSide 1080 and longSide 1920.
        shortSide = size.x < size.y ? size.x : size.y;
        longSide = size.x < size.y ? size.y : size.x;

        // A size under 10 px is treated as unusable and replaced with fixed 720 and 1280 defaults.
        if(shortSide < 10) shortSide = 720;
        if(longSide < 10) longSide = 1280;
    }

   /**
    * Slides the body from shortSide to its horizontal midpoint; integer division applies, e.g.
    * shortSide 720 and body width 200 give end 360 - 100 = 260. The width is read when the set is
    * built, which is why launches wait for layout.
    */
   private Animator getHorizontalTransAnimator(){
        final float start = shortSide ;
        final float end =  shortSide /2 - body.getWidth()/2;

       ObjectAnimator anim = ObjectAnimator.ofFloat(body, "translationX", start, end);
        anim.setDuration(transDuration);

       return anim  ;
   }

    /**
     * Countdown stage: a linear 0..1 fraction over 3000 ms after a 200 ms delay, with images
     * switched as the fraction crosses thirds.
     */
    private Animator getStableAnimator(){

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(stableDuration);
        valueAnimator.setStartDelay(stableStartDelay);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            // stepIndex lives in this listener, which survives across replays of the reused set,
            // so the last branch sets it back to 0 to let the next launch show 3 again.
            private int stepIndex = 0 ;
            private final float threshold = 0.333f; //about one third of the count down

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float progress = animator.getAnimatedFraction(); //[0,1]

                // Branches are ordered from highest step down, and each needs both the fraction
                // and the current step, so each image is set once per run. Over 3000 ms, 3 appears
                // at 0 ms, 2 after about 1000 ms, 1 after about 2000 ms and 0 on the final frame.
                if (progress > 0.999f && stepIndex == 3){
                    stepIndex = 0;
                    countDownView.setImageResource(R.drawable.icon_rocket_num_0);
                } else if (progress > 0.666f && stepIndex == 2){
                    stepIndex++;
                    countDownView.setImageResource(R.drawable.icon_rocket_num_1);
                }else if (progress > threshold && stepIndex == 1){
                    stepIndex ++;
                    countDownView.setImageResource(R.drawable.icon_rocket_num_2);
                } else if(progress < threshold && stepIndex == 0) {
                    stepIndex ++;
                    countDownView.setVisibility(VISIBLE);
                    countDownView.setImageResource(R.drawable.icon_rocket_num_3);
                }

            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Shown on start as well as in the first update because startLaunch hides the
                // countdown before each run.
                countDownView.setVisibility(VISIBLE);
            }
        });

        return valueAnimator;
    }

    /**
     * Ignition stage of 300 ms that steps the two init gas views through frames 0 to 3 of
     * fireAnimation and then hands over to the looping gas.
     */
    private Animator getEjectionAnimator(){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(ejectDuration);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The group must be made visible as well as its children, because
                // setLightGroupVisible(true) shows only the container.
                setLightGroupVisible(true);
                setLightsVisible(true);
                setArcLightsVisible(true);
                gasLeftInitView.setVisibility(VISIBLE);
                gasRightInitView.setVisibility(VISIBLE);
                gasLeftInitView.setImageDrawable(fireAnimation.getFrame(0));
                gasRightInitView.setImageDrawable(fireAnimation.getFrame(0));

                Log.d(logTag, "onAnimationStart: ");

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Clearing the drawables drops the borrowed frames before the looping gas views
                // take over in startGas.
                gasLeftInitView.setVisibility(GONE);
                gasRightInitView.setVisibility(GONE);
                gasLeftInitView.setImageDrawable(null);
                gasRightInitView.setImageDrawable(null);

                startGas();
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            private int stepIndex = 0 ;
            // 62/250 = 0.248, so over 300 ms frame 1 appears after about 74 ms, frame 2 after
            // about 149 ms and frame 3 after about 223 ms; fireAnimation needs at least four
            // frames.
            private final float threshold = 62f/250; // threshold value 0.248

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float progress = animator.getAnimatedFraction(); //[0,1]

                // Past 4 * 0.248 = 0.992 the counter returns to 0 so the reused set replays the
                // frames from the start.
                if (progress > 4 * threshold && stepIndex == 4){
                    stepIndex = 0;
                } else if (progress > 3 * threshold && stepIndex == 3){
                    stepIndex++;
                    gasLeftInitView.setImageDrawable(fireAnimation.getFrame(3));
                    gasRightInitView.setImageDrawable(fireAnimation.getFrame(3));
                }else if (progress > 2 * threshold && stepIndex == 2){
                    stepIndex++;
                    gasLeftInitView.setImageDrawable(fireAnimation.getFrame(2));
                    gasRightInitView.setImageDrawable(fireAnimation.getFrame(2));
                }else if (progress > threshold && stepIndex == 1){
                    stepIndex++;
                    gasLeftInitView.setImageDrawable(fireAnimation.getFrame(1));
                    gasRightInitView.setImageDrawable(fireAnimation.getFrame(1));
                } else if(progress < threshold && stepIndex == 0) {
                    stepIndex ++;
                    gasLeftInitView.setVisibility(VISIBLE);
                    gasRightInitView.setVisibility(VISIBLE);
                    gasLeftInitView.setImageDrawable(fireAnimation.getFrame(0));
                    gasRightInitView.setImageDrawable(fireAnimation.getFrame(0));
                }

            }
        });
        return valueAnimator;
    }


    /**
     * Shakes the body vertically: CycleInterpolator(5) gives five sine cycles over 700 ms, 140 ms
     * each. The value 1 - 2f swings between 3 and -1 px and ends back at 1 px, which the shoot
     * stage then overrides by starting from 0.
     */
    private Animator getShakeAnimator(){

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator anim = ObjectAnimator.ofFloat(body, "translationY", 1, -1);
        anim.setDuration(shakeDuration);
        anim.setInterpolator(new CycleInterpolator(5));

        set.playTogether(anim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The countdown stays on screen through ignition and is removed only once shaking
                // finishes.
                countDownView.setVisibility(GONE);
            }
        });
        return set ;
    }

    /**
     * Fades the dust from half to full opacity over 120 ms after a 30 ms delay; it runs alongside
     * ejection and shake.
     */
    private Animator getDustInAnimator(){

        ObjectAnimator dustAnim = ObjectAnimator.ofFloat(dustView, "alpha", 0.5f, 1);
        dustAnim.setDuration(120);
        dustAnim.setStartDelay(30);

        dustAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dustView.setVisibility(VISIBLE);
                // The shoot stage moves the dust down, so its offset is cleared before each
                // fade-in.
                dustView.setTranslationY(0);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether( dustAnim);

        return set ;
    }

    /**
     * Final stage: the body accelerates upward by longSide + 100 px, e.g. 1280 gives -1380,
     * clearing the top edge. Over its first 1000 ms the dust drops by its own height and fades
     * out.
     */
    private Animator getShootAnimator(){

        ObjectAnimator shootAnim = ObjectAnimator.ofFloat(body, "translationY", 0, -longSide -100);
        shootAnim.setDuration(shootDuration);
        shootAnim.setInterpolator(new AccelerateInterpolator(1.8f));

        // A height of 0 means the dust view has not been measured yet, so 210 px is used instead;
        // because the set is built once, this value is fixed from the first launch.
        int  dustViewHeight = dustView.getHeight() > 0 ? dustView.getHeight() :  210;    // fixed height when not laid out yet
        ObjectAnimator dustMoveDown = ObjectAnimator.ofFloat( dustView, "translationY", 0 ,dustViewHeight);
        ObjectAnimator dustFadeOut = ObjectAnimator.ofFloat( dustView, "alpha", 1 ,0 );

        dustFadeOut.setDuration(1000);
        dustMoveDown.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(shootAnim,dustMoveDown, dustFadeOut );

        return set ;
    }


    /**
     * The gas views' drawables come from the layout and are cast to AnimationDrawable, so they
     * must be frame animations or null.
     */
    private Animatable getLeftGasAnim(){
        return  (AnimationDrawable) gasLeftView.getDrawable();
    }

    private Animatable getRightGasAnim(){
        return  (AnimationDrawable) gasRightView.getDrawable();
    }

    private List<Animatable> getGasAnim(){
        List<Animatable> list = new ArrayList<>(2);
              list.add(getLeftGasAnim());
              list.add(getRightGasAnim());
        return list;
    }

    private void setGasVisible(boolean visible){
        if(visible){
            gasLeftView.setVisibility(VISIBLE);
            gasRightView.setVisibility(VISIBLE);
        }else{
            gasLeftView.setVisibility(GONE);
            gasRightView.setVisibility(GONE);
        }
    }

    private void startGas(){
        setGasVisible(true);

        List<Animatable> animList = getGasAnim();
        for(Animatable ani : animList ){
            // A view with no drawable yields null here and is skipped.
            if(ani != null) ani.start();
        }
    }

    private void stopGas(){
        setGasVisible(false);

        List<Animatable> animList = getGasAnim();
        for(Animatable ani : animList ){
            if(ani != null) ani.stop();
        }
    }

    private void startParticles(){
        AnimationDrawable particleAnimationLeft = (AnimationDrawable)particleLeftView.getDrawable();
        AnimationDrawable particleAnimationRight = (AnimationDrawable)particleRightView.getDrawable();
        particleAnimationLeft.start();
        particleAnimationRight.start();
    }

    private void stopParticles(){
        AnimationDrawable particleAnimationLeft = (AnimationDrawable)particleLeftView.getDrawable();
        AnimationDrawable particleAnimationRight = (AnimationDrawable)particleRightView.getDrawable();
        particleAnimationLeft.stop();
        particleAnimationRight.stop();
    }

    /**
     * Showing the group leaves the individual lights as they were, while hiding it also hides
     * every light so the next show starts dark.
     */
    private void setLightGroupVisible(boolean visible){
        if(visible){
            lightGroup.setVisibility(VISIBLE);
        }else{
            lightGroup.setVisibility(GONE);
            setLightsVisible(false);
            setArcLightsVisible(false);
        }

    }

    private void setLightsVisible(boolean visible){
        if(visible){
            lightLeftView.setVisibility(VISIBLE);
            lightRightView.setVisibility(VISIBLE);
            lightCenterView.setVisibility(VISIBLE);
        }else{
            lightLeftView.setVisibility(GONE);
            lightRightView.setVisibility(GONE);
            lightCenterView.setVisibility(GONE);
        }
    }

    private void setArcLightsVisible(boolean visible){
        if(visible){
            lightArcLeftView.setVisibility(VISIBLE);
            lightArcRightView.setVisibility(VISIBLE);
        }else{
            lightArcLeftView.setVisibility(GONE);
            lightArcRightView.setVisibility(GONE);
        }
    }

    /**
     * Defers startLaunch until after the first layout pass, since the slide and dust animators
     * read measured sizes.
     */
    public void startWhenLaidOut(){

        if ( ViewCompat.isLaidOut(this)) {
            startLaunch();
        }else{
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                 @Override
                 public void onGlobalLayout() {
                     // The listener removes itself on the first callback so the launch starts only
                     // once; before Jelly Bean the method had the older name.
                     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                         getViewTreeObserver().removeGlobalOnLayoutListener(this);
                     } else {
                         getViewTreeObserver().removeOnGlobalLayoutListener(this);
                     }
                   startLaunch();
                 }
           });
        }
    }

    private void startLaunch(){

        // Returns without doing anything while the reused set is running or a launch is in
        // progress, so repeated start calls do not restart it.
        if(launchAnimator != null &&  launchAnimator.isRunning() ||( launching == true)) return ;

        launching = true;
        // Clears offsets left by the previous shoot so a replay begins from the resting position.
        body.setTranslationY(0);
        dustView.setTranslationY(0);
        countDownView.setVisibility(GONE);
        setVisibility(VISIBLE);

        if(launchAnimator == null){
            launchAnimator = new AnimatorSet();

            Animator horizontalTransAnimator = getHorizontalTransAnimator();
            Animator stableAnimator = getStableAnimator();

            Animator ejectionAnimator = getEjectionAnimator();
            Animator shakeAnimator = getShakeAnimator();

            Animator dustInAnimator = getDustInAnimator();

            // Ejection (300 ms) then shake (700 ms) run in sequence, while the 150 ms dust fade-in
            // runs in parallel with both, so this stage lasts 1000 ms.
            AnimatorSet set = new AnimatorSet();
            set.playSequentially(ejectionAnimator, shakeAnimator);

            AnimatorSet innerSet = new AnimatorSet();
            innerSet.playTogether(set, dustInAnimator);

            Animator shootAnimator = getShootAnimator();

            // Stages run strictly in order: slide, countdown, ignition with shake and dust, then
            // shoot.
            launchAnimator.playSequentially(horizontalTransAnimator,
                    stableAnimator,
                    innerSet,
                    shootAnimator);

            launchAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    // Particles run for the whole sequence; the looping gas starts later, when
                    // ejection ends.
                    startParticles();

                    for(PlaneListener listener : listeners ){
                        listener.onStart();
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Cleanup also runs after a cancel, leaving gas, particles and lights off and
                    // the dust invisible but still laid out.
                    stopGas();
                    stopParticles();

                    setGasVisible(false);
                    setLightGroupVisible(false);

                    dustView.setVisibility(INVISIBLE);

                    // Cleared before listeners are told, so a listener that calls start again from
                    // onEnd can begin a new launch.
                    launching = false;

                    for(PlaneListener listener : listeners ){
                        listener.onEnd();
                    }

                }
            } );
        }

        launchAnimator.start();
}

    /**
     * Listeners are notified on both start and end of every launch that follows registration.
     */
    public void addListener(final PlaneListener listener){
       listeners.add(listener);
    }

    /**
     * Entry point from RocketVehicle; the launch waits for layout if needed.
     */
    @Override
    public void start() {
      startWhenLaidOut();
    }

    /**
     * RocketVehicle entry point that forwards to addListener.
     */
    @Override
    public void registerListener(PlaneListener listener) {
        addListener(listener);
    }
}
