/*
 * Builds the Halloween variants, a new HalloweenAeroplane or HalloweenRocket bound to the given
 * context on each call; AnimationFactory uses it for variant 2.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.launcher.AeroplaneVehicle;
import com.obvolio.radar.tv.ui.animation.launcher.RocketVehicle;
import com.obvolio.radar.tv.ui.animation.plane.HalloweenAeroplane;
import com.obvolio.radar.tv.ui.animation.rocket.HalloweenRocket;

public class HalloweenFactory {
    public AeroplaneVehicle createAeroplane(Context context) {
        return new HalloweenAeroplane(context);
    }

    public RocketVehicle createRocket(Context context) {
        return new HalloweenRocket(context);
    }
}
