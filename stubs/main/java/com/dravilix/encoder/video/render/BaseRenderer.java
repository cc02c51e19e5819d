// Stand-in for the encoder SDK's GL renderer base (preview drawing, beauty/logo filters, frame
// capture). Nothing is drawn or filtered: the camera's preview frames are taken through a buffer
// callback and, while capturing, handed on to the encoder path by the subclass.
package com.dravilix.encoder.video.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.dravilix.encoder.recorder.EncoderParams;
import com.dravilix.encoder.video.CaptureHelper;
import com.dravilix.encoder.widget.YfEncoderKit;

import java.io.ByteArrayOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseRenderer implements GLSurfaceView.Renderer, Camera.PreviewCallback {
    private static final int CALLBACK_BUFFERS = 3;

    /**
     * Receives the camera's preview frames.
     */
    public interface GlRenderer extends Camera.PreviewCallback {
    }

    protected GLSurfaceView glView;
    protected EncoderParams params;
    protected volatile boolean capturing;
    protected boolean front;
    protected boolean mirror;
    protected YfEncoderKit.YfFilterType[] filters = {YfEncoderKit.YfFilterType.NONE};
    private int previewWidth;
    private int previewHeight;
    private volatile CaptureHelper pendingCapture;

    public void attachView(GLSurfaceView view) {
        glView = view;
    }

    public void setUpCamera(Camera camera, boolean isFront, EncoderParams params, boolean useGlEncoder) {
        this.front = isFront;
        this.params = params;
        previewWidth = params.previewWidth;
        previewHeight = params.previewHeight;
        int frameSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        camera.setPreviewCallbackWithBuffer(this);
        for (int i = 0; i < CALLBACK_BUFFERS; i++) {
            camera.addCallbackBuffer(new byte[frameSize]);
        }
        camera.startPreview();
    }

    public void setCapturing(boolean capturing) {
        this.capturing = capturing;
    }

    public void updateParams(EncoderParams params) {
        this.params = params;
    }

    public void setFilters(YfEncoderKit.YfFilterType... filterTypes) {
        filters = filterTypes;
    }

    public void setMirror(boolean mirror, boolean useGlEncoder) {
        this.mirror = mirror;
    }

    public void stopRender() {
        capturing = false;
    }

    public void drawPixels(int[] data, int width, int height) {
    }

    public void drawBitmap(Bitmap bitmap, int width, int height) {
    }

    /**
     * The next preview frame is handed to the helper as a picture.
     */
    public void startCapture(CaptureHelper helper) {
        pendingCapture = helper;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        CaptureHelper capture = pendingCapture;
        if (capture != null) {
            pendingCapture = null;
            YuvImage image = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, previewWidth, previewHeight), 90, jpeg);
            byte[] bytes = jpeg.toByteArray();
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (picture != null) {
                capture.save(picture);
            }
        }
        if (capturing) {
            onFrame(data, camera);
        } else {
            camera.addCallbackBuffer(data);
        }
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Takes a frame while capturing; the buffer must find its way back to the camera.
     */
    protected abstract void onFrame(byte[] data, Camera camera);

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
