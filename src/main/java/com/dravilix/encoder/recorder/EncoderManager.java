/*
 * Runs audio and video encoders on two static handler threads shared by every instance.
 * startEncode always creates an audio encoder and, unless Config.useGlEncoder is set, a video
 * encoder: hardware for type 0, software otherwise. enqueueAudio and enqueueVideo wrap each buffer
 * and its timestamp in a task posted to the matching thread, so each encoder gets its frames in
 * order on its own thread. Tasks still queued are dropped on both start and stop.
 */
package com.dravilix.encoder.recorder;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.dravilix.encoder.utils.Config;
import com.dravilix.encoder.utils.Log;

public class EncoderManager {
    private static final HandlerThread audioThread = new HandlerThread("audio_encoder");
    private static final HandlerThread videoThread = new HandlerThread("vidio_encoder");

    private static final Handler audioHandler;
    private static final Handler videoHandler;

    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;

    private EncoderCallback callback;

    /**
     * Fixed when the object is created; when set, no video encoder or video queue is touched.
     */
    private boolean bypassEncoding = Config.useGlEncoder;

    public EncoderManager(EncoderCallback callback) {
        this.callback = callback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean startEncode(EncoderParams encoderParams) {

        audioEncoder = new AudioEncoder(callback);

        if (!bypassEncoding) {
            if (encoderParams.getEncoderType() == 0) {
                Log.d("YfEncoderManager", "开启硬编码器");
                videoEncoder = new AvcEncoder(callback);
            } else {
                Log.d("YfEncoderManager", "开启软编码器");
                videoEncoder = new AvcSoftEncoder(callback);
            }
        }

        // Tasks left from an earlier session are removed before the new encoders start.
        audioHandler.removeCallbacksAndMessages(null);
        if (!bypassEncoding) {
            videoHandler.removeCallbacksAndMessages(null);
            videoEncoder.start(encoderParams);
        }

        audioEncoder.start(encoderParams);


        return true;
    }

    /**
     * Queued tasks are dropped before the encoders stop, so no pending frame reaches a stopped
     * encoder.
     */
    public boolean stopEncode() {
        audioHandler.removeCallbacksAndMessages(null);
        if (!bypassEncoding) {
            videoHandler.removeCallbacksAndMessages(null);
            if (videoEncoder != null) {
                videoEncoder.stop();
            }
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
        }
        return true;
    }

    /**
     * A zero delay puts the task at the end of the audio thread's queue behind earlier frames.
     */
    public void enqueueAudio(byte[] data, int length, long pts) {
        AudioTask task = new AudioTask(data, length, pts);
        audioHandler.postDelayed(task, 0);
    }


    /**
     * Runs videoEncoder.encodeFrame on the video thread; it depends on startEncode having created
     * the video encoder.
     */
    public void enqueueVideo(byte[] data, int length, long pts) {
        VideoTask task = new VideoTask(data, length, pts);
        videoHandler.postDelayed(task, 0);
    }

    public interface EncoderCallback {
        boolean isFrontCameraUsed();

        boolean convert(byte[] data, byte[] output);

        boolean onVideoEncode(int sb, int bufferElement, byte[] output, long ts, long filterTs);

        boolean onAudioEncode(int sb, int size, byte[] output, long ts, long filterTs);

        void onVideoUnEncode(byte[] data, long o);

        void onVideoSizeChange(int videoWidth, int videoHeight);

        void recycleVideoData(byte[] data);

        void recycleAudioData(byte[] output);
    }

    static {
        audioThread.start();
        videoThread.start();
        audioHandler = new Handler(audioThread.getLooper());
        videoHandler = new Handler(videoThread.getLooper());
    }

    /**
     * Holds one buffer, its valid size and its timestamp until the encoder thread runs the task.
     */
    abstract class FrameTask implements Runnable {
        byte[] data;
        int size;
        long ptsUs;

        public FrameTask(byte[] data, int size, long ptsUs) {
            this.data = data;
            this.size = size;
            this.ptsUs = ptsUs;
        }
    }

    final class VideoTask extends FrameTask {
        public VideoTask(byte[] data, int size, long ptsUs) {
            super(data, size, ptsUs);
        }

        @Override
        public void run() {
            videoEncoder.encodeFrame(data, size, ptsUs);
        }
    }

    final class AudioTask extends FrameTask {
        public AudioTask(byte[] data, int size, long ptsUs) {
            super(data, size, ptsUs);
        }

        @Override
        public void run() {
            audioEncoder.encodeFrame(data, size, ptsUs);
        }
    }
}
