// Stand-in for the encoder SDK's GL camera preview renderer: frames taken while capturing go to
// the device manager (and from there to EncoderManager), which hands the buffers back to the
// camera once they are encoded.
package com.dravilix.encoder.video.render;

import android.hardware.Camera;

public class CameraRenderer extends BaseRenderer {
    private final GlRenderer callback;

    public CameraRenderer(GlRenderer callback) {
        this.callback = callback;
    }

    @Override
    protected void onFrame(byte[] data, Camera camera) {
        callback.onPreviewFrame(data, camera);
    }
}
