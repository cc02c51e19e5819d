/*
 * Builds the standard variants, a new Aeroplane or Rocket bound to the given context on each call;
 * AnimationFactory uses it for variant 1.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.launcher.AeroplaneVehicle;
import com.obvolio.radar.tv.ui.animation.launcher.RocketVehicle;
import com.obvolio.radar.tv.ui.animation.plane.Aeroplane;
import com.obvolio.radar.tv.ui.animation.rocket.Rocket;

public class StandardFactory {
    public AeroplaneVehicle createAeroplane(Context context) {
        return new Aeroplane(context);
    }

    public RocketVehicle createRocket(Context context) {
        return new Rocket(context);
    }
}
