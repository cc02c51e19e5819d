package com.obvolio.radar.tv.ui.image;

import android.content.Context;

/**
 * Round avatar: the middle square of the picture cut to a circle.
 */
public class AvatarCircleTransform extends CircleCropTransform {

    /**
     * Same circle crop as CircleCropTransform, but getId uses the class name, so this transform
     * gets its own cache id.
     */
    public AvatarCircleTransform(Context context) {
        super(context);
    }
}
