/*
 * Works out the size a video view should take from the parent's measure specs, the video size, its
 * sample aspect ratio, its rotation and an aspect mode. The setters only store values. measure
 * does all the work and writes the two results that the getters return, so measure must run after
 * any setter changes before the getters are read.
 */
package com.dravilix.player.extra;

import android.view.View;
import android.view.View.MeasureSpec;

import java.lang.ref.WeakReference;

public final class VideoMeasurer {
  private int measuredWidth;
  private int measuredHeight;
  private int videoRotation;
  private int videoWidth;
  private int videoHeight;
  private int sarNum;
  private int sarDen;

  // 3: use the measure specs as they are; 4: 16:9; 5: 4:3; others scale by the video size
  private int aspectMode = 0;

  /**
   * Held weakly, so the measurer does not keep the view alive.
   */
  private WeakReference<View> viewRef;

  public VideoMeasurer(View v) {
    viewRef = new WeakReference<View>(v);
  }

  public void setVideoSize(int width, int height) {
    videoWidth = width;
    videoHeight = height;
  }

  public void setSampleAspectRatio(int num, int den) {
    sarNum = num;
    sarDen = den;
  }

  public void setVideoRotation(int degree) {
    videoRotation = degree;
  }

  public void measure(int widthMeasureSpec, int heightMeasureSpec) {
    if (videoRotation == 90 || videoRotation == 270) {
      // An XOR swap exchanges the two specs for 90° or 270° video, so the video's width is
      // measured against the parent's height.
      widthMeasureSpec ^= heightMeasureSpec;
      heightMeasureSpec ^= widthMeasureSpec;
      widthMeasureSpec ^= heightMeasureSpec;
    }
    // getDefaultSize returns the video dimension when the spec is UNSPECIFIED and the spec size
    // otherwise.
    int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
    int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
    if (aspectMode == 3) {
      width = widthMeasureSpec;
      height = heightMeasureSpec;
    } else if (videoWidth > 0 && videoHeight > 0) {
      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
      if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
        // Example: a bounds of 1920x1080 gives displayAspect 1.78. A 640x480 video gives
        // targetAspect 1.33, so toFit is false and mode 0 produces 1440x1080.
        float displayAspect = (float) widthSpecSize / (float) heightSpecSize;
        float targetAspect;
        switch (aspectMode) {
          case 4:
            targetAspect = (float) 16 / 9;
            if (videoRotation == 90 || videoRotation == 270) {
              targetAspect = 1 / targetAspect;
            }
            break;
          case 5:
            targetAspect = (float) 4 / 3;
            if (videoRotation == 90 || videoRotation == 270) {
              targetAspect = 1 / targetAspect;
            }
            break;
          default:
            targetAspect = (float) videoWidth / videoHeight;
            // Applies the sample aspect ratio. For example, 720x576 with SAR 16:15 gives
            // 1.25*16/15 = 1.33.
            if (sarNum > 0 && sarDen > 0)
              targetAspect = targetAspect * sarNum / sarDen;
        }
        // True when the video is wider than the available area.
        boolean toFit = targetAspect > displayAspect;
        switch (aspectMode) {
          case 4:
          case 5:
          case 0:
            // Modes 0, 4 and 5 fit the whole picture inside the bounds and shrink the other side.
            if (toFit) {
              height = (int) (width / targetAspect);
            } else {
              width = (int) (height * targetAspect);
            }
            break;
          case 1:
            // Mode 1 fills the bounds by enlarging the other side, which can exceed the spec.
            if (toFit) {
              width = (int) (height * targetAspect);
            } else {
              height = (int) (width / targetAspect);
            }
            break;
          default:
            if (toFit) {
              // Other modes fit like mode 0 but never enlarge the picture beyond the video's own
              // size.
              width = Math.min(videoWidth, width);
              height = (int) (width / targetAspect);
            } else {
              height = Math.min(videoHeight, height);
              width = (int) (height * targetAspect);
            }
            break;
        }

      } else if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
        // Uses integer cross-multiplication to shrink one side to the video aspect. For example,
        // with 1920x1080 and 640x480, 691200 < 921600, so width becomes 1440.
        if (videoWidth * height < videoHeight * width) {
          width = videoWidth * height / videoHeight;
        } else if (videoWidth * height > videoHeight * width) {
          height = videoHeight * width / videoWidth;
        }
      } else if (widthSpecMode == MeasureSpec.EXACTLY) {
        int tempHeight = videoHeight * width / videoWidth;
        // The computed height is kept unless an AT_MOST height bound is exceeded, in which case
        // the spec height stays.
        if (heightSpecMode == MeasureSpec.AT_MOST && tempHeight > height) {
        } else {
          height = tempHeight;
        }
      } else if (heightSpecMode == MeasureSpec.EXACTLY) {
        int tempWidth = videoWidth * height / videoHeight;
        if (widthSpecMode == MeasureSpec.AT_MOST && tempWidth > width) {
        } else {
          width = tempWidth;
        }
      } else {
        int tempWidth = videoWidth;
        int tempHeight = videoHeight;

        // Starts from the video size and scales it down, keeping the aspect, to each AT_MOST bound
        // it exceeds.
        if (heightSpecMode == MeasureSpec.AT_MOST && tempHeight > heightSpecSize) {
          tempWidth = videoWidth * height / videoHeight;
          tempHeight = heightSpecSize;
        }
        if (widthSpecMode == MeasureSpec.AT_MOST && tempWidth > widthSpecSize) {
          tempHeight = videoHeight * width / videoWidth;
          tempWidth = widthSpecSize;
        }
        width = tempWidth;
        height = tempHeight;
      }
    }
    measuredWidth = width;
    measuredHeight = height;
  }

  public int getMeasuredWidth() {
    return measuredWidth;
  }

  public int getMeasuredHeight() {
    return measuredHeight;
  }

  public void setAspectMode(int mode) {
    // Takes effect only on the next call to measure.
    aspectMode = mode;
  }
}
