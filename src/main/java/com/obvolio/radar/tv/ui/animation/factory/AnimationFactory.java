/*
 * Hands out one shared factory that turns a string id plus an int variant into a vehicle
 * animation. createAnimation picks the kind from the id ("15" for an aeroplane, "16" for a
 * rocket), and the int picks the builder: 2 uses the Halloween factory and 1 the standard one. Any
 * other id or variant yields null, so callers must check the result.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.launcher.AeroplaneVehicle;
import com.obvolio.radar.tv.ui.animation.launcher.RocketVehicle;
import com.obvolio.radar.tv.ui.animation.launcher.Vehicle;

public class AnimationFactory {

    private static AnimationFactory instance;

    private HalloweenFactory halloweenFactory;
    private StandardFactory standardFactory;

    /**
     * Both builders are created once with the instance and reused by every call.
     */
    private AnimationFactory() {
        halloweenFactory = new HalloweenFactory();
        standardFactory = new StandardFactory();
    }

    public static AnimationFactory getInstance() {
        if (instance == null) {
            synchronized (AnimationFactory.class) {
                if (instance == null) {
                    instance = new AnimationFactory();
                }
            }
        }

        return instance;
    }

    public AeroplaneVehicle createAeroplane(Context context, int type) {
        if (type == 2) {
            return halloweenFactory.createAeroplane(context);
        } else if (type == 1) {
            return standardFactory.createAeroplane(context);
        }

        return null;
    }

    public RocketVehicle createRocket(Context context, int type) {
        if (type == 2) {
            return halloweenFactory.createRocket(context);
        } else if (type == 1) {
            return standardFactory.createRocket(context);
        }

        return null;
    }

    public Vehicle createAnimation(Context context, String type, int t) {
        Vehicle animation = null;
        if (isAeroplaneId(type)) {
            animation = createAeroplane(context, t);
        } else if (isRocketId(type)) {
            animation = createRocket(context, t);
        }
        return animation;
    }

    private boolean isAeroplaneId(String typeId) {
        if ("15".equals(typeId)) {
            return true;
        }
        return false;
    }

    private boolean isRocketId(String typeId) {
        if ("16".equals(typeId)) {
            return true;
        }
        return false;
    }
}
