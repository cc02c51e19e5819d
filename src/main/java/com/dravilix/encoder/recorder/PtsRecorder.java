/*
 * Produces microsecond timestamps measured from the first nextPts call after a reset, using
 * System.nanoTime divided by 1000. DeviceManager shares one instance between audio and video, so
 * frameCount counts calls from both. The static durations are set once per process by the first
 * positive initDurations call.
 */
package com.dravilix.encoder.recorder;

import com.dravilix.encoder.utils.Log;

public class PtsRecorder {
    private long startTime = 0L;
    private long lastPts = 0L;
    private long firstFrameTime = 0L;
    private int audioCount = 0;
    private int frameCount = 0;
    private float audioOffset;
    private float videoOffset;
    private boolean paused = false;
    private long lastStamp = 0L;
    private static boolean firstInit = true;
    private static float audioFrameDuration = 0.0F;
    private static float videoFrameDuration = 0.0F;

    /**
     * Works only on the first call with a positive value. Example: a 4096-byte read gives 1000000
     * * 4096 / 2 / 44100, about 46439.9.
     */
    public static final boolean initDurations(float duration) {
        boolean init = false;
        if (firstInit && !(duration <= 0.0F)) {
            audioFrameDuration = 1000000.0F * duration / 1.0F / 2.0F / 44100.0F;
            videoFrameDuration = 41666.0F;
            Log.w("RecorderPTS", "init audio duration: " + audioFrameDuration);
            Log.w("RecorderPTS", "init frame duration: " + videoFrameDuration);
            firstInit = false;
            init = true;
        }
        return init;
    }

    /**
     * Clears frameCount, so the next nextPts call sets a new firstFrameTime and restarts
     * timestamps at 0.
     */
    public final void reset() {
        this.audioOffset = 0.0F;
        this.videoOffset = 0.0F;
        this.startTime = System.nanoTime() / 1000L;
        this.lastPts = 0L;
        this.firstFrameTime = 0L;
        this.audioCount = 0;
        this.frameCount = 0;
        this.paused = false;
        this.lastStamp = 0L;
    }

    /**
     * When frameCount is 0, this call records firstFrameTime, and every later call returns the
     * microseconds elapsed since then.
     */
    public final long nextPts() {
        if (frameCount == 0) {
            synchronized (this) {
                firstFrameTime = System.nanoTime() / 1000L;
                Log.v("RecorderPTS", "frame 0 time =" + firstFrameTime);
            }
        }

        frameCount++;
        long pts = System.nanoTime() / 1000L - firstFrameTime;
        return pts;
    }


    public final void logStats() {
        long stopTime = System.nanoTime() / 1000L;
        Log.v("RecorderPTS", "record time: now=" + stopTime + " start=" + this.startTime + " duration=" + (stopTime - this.startTime));
        Log.v("RecorderPTS", "audio data count: " + this.audioCount);
        Log.v("RecorderPTS", "frame data count: " + this.frameCount);
    }
}
