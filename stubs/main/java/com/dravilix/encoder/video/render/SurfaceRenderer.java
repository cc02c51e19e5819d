// Stand-in for the encoder SDK's GL renderer that encodes from a MediaCodec input surface. It
// encodes nothing: each frame taken while capturing is counted and handed on, as it is, to the
// muxer path through onVideoEncodeWithFilter.
package com.dravilix.encoder.video.render;

import android.hardware.Camera;

import com.dravilix.encoder.recorder.DeviceManager;

public class SurfaceRenderer extends BaseRenderer {
    private final DeviceManager.EncodeListener listener;

    public SurfaceRenderer(DeviceManager.EncodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFrame(byte[] data, Camera camera) {
        listener.onSurfaceFrameAvailable();
        listener.onVideoEncodeWithFilter(0, data.length, data, listener.getFramePTS());
        camera.addCallbackBuffer(data);
    }
}
