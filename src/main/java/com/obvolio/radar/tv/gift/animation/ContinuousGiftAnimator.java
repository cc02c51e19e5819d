/*
 * Shows one gift banner at a time and merges repeats of the same gift into a rising combo count.
 * showGift is the entry point: while the fade-out or the container slide-in is running, it retries
 * through the handler after 600 ms. If the same gift is still visible, it raises comboCount;
 * otherwise startGiftAnimation slides the banner in. Each accepted call leaves one pending hide,
 * so the banner stays up until 3000 ms pass with no new gift, then slides up and fades out.
 */
package com.obvolio.radar.tv.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;

/**
 * 连续礼物动画
 */

public class ContinuousGiftAnimator {
    /**
     * 礼物父容器
     */
    private ContinuousGiftsView view;
    /**
     * 礼物父容器属性动画
     */
    private ObjectAnimator containerAnimator;
    /**
     * 礼物图片属性动画
     */
    private ObjectAnimator imageAnimator;
    /**
     * 礼物当前结束时候的动画
     */
    private TranslateAnimation exitAnimation;
    private ObjectAnimator alphaAnimator;
    /**
     * 礼物动画运行状态
     */
    private boolean animating = false;

    /**
     * Two message codes drive the cycle: 10000 hides the banner after the display time, and -10000
     * retries a gift that arrived while an animation was running.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000://礼物显示超时，执行退出动画
                    // Hiding now would cut off a running slide-in or stack a second fade, so the
                    // hide becomes a fresh showGift of the current gift, which either retries
                    // later or schedules a new hide.
                    if ((alphaAnimator != null && alphaAnimator.isRunning()) || (containerAnimator != null && containerAnimator.isRunning())) {
                        showGift(currentGift);
                    } else {
                        if (exitAnimation == null) {
                            exitAnimation = new TranslateAnimation(0, 0, 0, -view.getHeight());
                            exitAnimation.setDuration(200);
                        }
                        view.startAnimation(exitAnimation);
                        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                                if (alphaAnimator == null) {
                                    alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                                    alphaAnimator.setDuration(200);
                                }
                                alphaAnimator.start();
                                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        super.onAnimationEnd(animation);
                                        animating = false;
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Resetting here makes the next gift, even the same one, start
                                // again from 1.
                                comboCount = 0;
                                view.setGiftCountTv("X");
                            }
                        });
                    }
                    break;
                case -10000://动画进行中，稍后重新显示
                    showGift(currentGift);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 当前礼物
     */
    private ChatRoomMemberInfo currentGift;
    /**
     * Combo number drawn on the banner; startGiftAnimation sets it to 0 and its delayed runnable
     * raises it to 1, each matching repeat adds one, and the end of the exit slide resets it.
     */
    int comboCount = 0;
    private Context context;
    private boolean ready = true;

    /**
     * 构造函数
     *
     * @param container 礼物父容器
     */
    public ContinuousGiftAnimator(Context context, ContinuousGiftsView container) {
        // Alpha 0 marks the banner as hidden, which showGift reads to choose between continuing a
        // combo and starting over.
        view = container;
        //让整个父容器的alpha为0
        view.setAlpha(0);
        this.context = context;
    }

    public ContinuousGiftsView getView() {
        return view;
    }

    public void showGift(ChatRoomMemberInfo message) {
        this.currentGift = message;
        // Example: a gift arriving 100 ms into the 500 ms bounce is not shown yet; it is stored as
        // currentGift and retried after 600 ms. A later gift in that window overwrites
        // currentGift, so the retries show only the latest one.
        if ((alphaAnimator != null && alphaAnimator.isRunning()) || (containerAnimator != null && containerAnimator.isRunning())) {
            handler.sendEmptyMessageDelayed(-10000, 600);
        } else {
            ChatRoomMemberInfo tag = (ChatRoomMemberInfo) view.getTag();
            // The combo path needs a tag on the view, that tag equal to the new message by
            // ChatRoomMemberInfo.equals, and a non-zero alpha; for example, gift A is shown and A
            // arrives again within 3 s, so comboCount goes from 1 to 2 and the pending hide is
            // replaced by a fresh 3000 ms one.
            boolean isCurrentRunning = tag == null;
            //当前有礼物，并且动画没有结束
            if (message.equals(tag) && !isCurrentRunning && view.getAlpha() != 0) {
                //取消隐藏
                handler.removeMessages(10000);
                //更新当前动画
                view.playCountAnimation(++comboCount);
            } else {    //否则重新开始
                handler.removeMessages(10000);
                startGiftAnimation(message);
            }
            //每个消息发送一个定时隐藏消息
            handler.sendEmptyMessageDelayed(10000, 3000);
        }
    }

    private void startGiftAnimation(final ChatRoomMemberInfo message) {

        view.setTag(message);
        view.bindGiftMessage(message);
        view.setAlpha(1);
        comboCount = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // The image and the whole container both slide in from one view width to the left: the
        // image over 700 ms with acceleration, the container over 500 ms with a bounce, so the
        // image lands after the container settles. The width is read at call time and is 0 if the
        // view has not been laid out.
        imageAnimator = ObjectAnimator.ofFloat(view.getGiftImage(), "translationX", -view.getWidth(), 0);
        imageAnimator.setInterpolator(new AccelerateInterpolator());
        imageAnimator.setDuration(700);

        containerAnimator = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0);
        containerAnimator.setInterpolator(new BounceInterpolator());
        containerAnimator.setDuration(500);

        containerAnimator.start();
        // The first count is drawn 300 ms later, partway through the slide-in, not at once.
        imageAnimator.start();
        //延时300ms开启
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                view.playCountAnimation(++comboCount);

            }
        }, 300);

        containerAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }
        });

    }

}
