/*
 * Lets a holder expose and replace its SurfaceTexture and register a TextureCallback.
 */
package com.dravilix.player.extra;

import android.graphics.SurfaceTexture;

public interface TextureRenderHolder {
    SurfaceTexture getSurfaceTexture();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setTextureCallback(TextureCallback callback);
}
