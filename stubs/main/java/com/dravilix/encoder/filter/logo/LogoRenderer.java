// Stand-in for the encoder SDK's GL watermark renderer: it keeps the logo and where it goes; the
// stand-in renderers draw nothing, so the logo never reaches a frame.
package com.dravilix.encoder.filter.logo;

import android.graphics.Bitmap;

public class LogoRenderer {
    static Bitmap logo;
    static float offsetX;
    static float offsetY;
    static float widthRatio;
    static float heightRatio;

    public static void setLogo(Bitmap bitmap, float x, float y, float wRatio, float hRatio) {
        logo = bitmap;
        offsetX = x;
        offsetY = y;
        widthRatio = wRatio;
        heightRatio = hRatio;
    }
}
