/*
 * Checks whether a vehicle animation fits a type id: "15" matches only aeroplane vehicles and "16"
 * only rocket vehicles, while a null argument or any other id gives false.
 */
package com.obvolio.radar.tv.ui.animation;

import com.obvolio.radar.tv.ui.animation.launcher.AeroplaneVehicle;
import com.obvolio.radar.tv.ui.animation.launcher.RocketVehicle;
import com.obvolio.radar.tv.ui.animation.launcher.Vehicle;

public class AnimationTypeMatcher {
    public static boolean matchesType(Vehicle animation, String type) {
        if (animation == null || type == null) {
            return false;
        }

        if ("15".equals(type) && animation instanceof AeroplaneVehicle) {
            return true;
        }

        if ("16".equals(type) && animation instanceof RocketVehicle) {
            return true;
        }

        return false;
    }
}
