/*
 * Declares what a video render surface offers: callers register RenderCallback listeners for
 * surface creation and size changes, and push the video size, rotation, aspect mode and window
 * size into it. A RenderHolder hands out the SurfaceHolder, the view and its owning RenderView,
 * and binds a YfCloudPlayer to that surface.
 */
package com.dravilix.player.extra;

import android.view.SurfaceHolder;
import android.view.View;

import com.dravilix.player.widget.YfCloudPlayer;

public interface RenderView {

  void addRenderCallback(RenderCallback callback);

  void removeRenderCallback(RenderCallback callback);

  View getView();

  boolean isAvailable();

  void setAspectRatio(int aspectRatio);

  void setVideoSize(int videoWidth, int videoHeight);

  void setVideoRotation(int degree);

  void setWindowSize(int width, int height);

  interface RenderCallback {

    void onSurfaceCreated(RenderHolder holder);

    void onSurfaceChanged(RenderHolder holder, int format, int w);

    void onSurfaceSizeChanged(RenderHolder holder, int format, int w, int h);
  }

  interface RenderHolder {
    SurfaceHolder getSurfaceHolder();

    View getRenderView();

    RenderView getOwner();

    void bindPlayer(YfCloudPlayer mp);
  }
}
