/*
 * ImageView that carries its own Animator, so PeriscopeLayout can build a particle's animation
 * once and restart that same animation each later time the particle is emitted.
 */
package com.obvolio.radar.tv.ui.view.light;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Particle extends ImageView {

    /**
     * Null until the particle's first emit.
     */
    private Animator animator;

    public Particle(Context context) {
        super(context);
    }

    public Particle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Particle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimator(Animator animator) {
        this.animator = animator;
    }

    public Animator getAnimator() {
        return animator;
    }
}
