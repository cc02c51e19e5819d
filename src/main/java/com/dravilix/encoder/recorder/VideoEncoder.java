/*
 * Contract that EncoderManager uses to start video encoders, feed them frames and stop them.
 */
package com.dravilix.encoder.recorder;

public interface VideoEncoder {
    public abstract boolean start(EncoderParams encoderParams);

    public abstract void encodeFrame(byte[] data, int width, long pts);

    public abstract boolean stop();
}
