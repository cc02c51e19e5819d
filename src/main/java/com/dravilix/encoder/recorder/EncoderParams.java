/*
 * Holds the audio and video settings handed to the recorder, with defaults for a 640x360, 24 fps
 * AVC baseline stream and a 64 kbps mono AAC-LC track. Mode-dependent values (bitrate, key-frame
 * interval and, in mode 1, frame size) are set through applyMode, which the constructor and
 * updateParams call. BufferedMuxer reads bufferSecs, minBitrate, adaptiveBitrate,
 * netReportInterval and the mode to drive its buffer control.
 */
package com.dravilix.encoder.recorder;

import android.graphics.ImageFormat;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;

import com.dravilix.encoder.utils.Config;
import com.dravilix.encoder.utils.Log;

public class EncoderParams {

    private final String logTag = "YfParams";

    // encoder type:0-software encoder,1-hardware encoder
    private int encoderType = Config.isForceHardwareEncoder() ? 1 : 0;

    //audio
    public String audioMime = "audio/mp4a-latm";
    public int audioProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    public int orientation = 0;// device-transform [0: 0 degrees]
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int audioBitsPerSample = 16;// bits per sample
    public int audioChannels = 1; // channel number
    public int audioBitrate = 64 * 1000; // 64 kbps
    public int audioSampleRate = 44100; // sample rate
    public boolean enableAudio = true; // enable or disable sound

    // video
    public String videoMime = "video/avc";
    public int bitrateStep = 8;
    public int profile;
    public int videoMode; // the video quality mode
    public int colorFormat; // the color format of input yuv frame
    public int frameWidth; // the width of output video frame
    public int frameHeight; // the height of output video frame
    public int frameRate; // frame number per second
    public int videoBitrate; // video bitrate
    /**
     * Not set here, so 0 unless assigned; BufferedMuxer never requests a rate below it.
     */
    public int minBitrate;
    public int iFrameInterval; // the second between iframes

    // interval to send the bandwidth info to client.
    public int netReportInterval;
    public boolean adaptiveBitrate;
    public boolean enableLowLatency;
    /**
     * Buffer limit in seconds; BufferedMuxer drops frames above this times 1000 ms and derives its
     * one-third, half and 70% thresholds from it.
     */
    public int bufferSecs;
    public int previewWidth;
    public int previewHeight;

    public int previewFrameRate;

    public String outputUrl;

    /**
     * Changed only by applyMode; mode 1 is the one in which BufferedMuxer polls the buffer.
     */
    private int mode;
    private String sessionId;
    private String extraInfo;

    /**
     * Field initialisers run first, so encoderType already reflects the forced-hardware setting
     * when applyMode receives it. Passing -1 leaves the 640x360 size and gives bitrate 819 and
     * key-frame interval 10.
     */
    public EncoderParams() {
        /* setup default value for params */

        colorFormat = ImageFormat.NV21;

        frameWidth = 640;
        frameHeight = 360;
        frameRate = 24;
        netReportInterval = 8;
        bufferSecs = 4;
        profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;

        previewWidth = 640;
        // 360 keeps 16:9 at width 640 on wide screens; otherwise 480 gives 4:3.
        previewHeight = Config.wideScreen ? 360 : 480;
        enableLowLatency = false;
        adaptiveBitrate = false;

        applyMode(0, -1, -1, -1, encoderType);
    }

    // return true to restart encoder
    public boolean updateParams(int mode, int encoderType, int bitrate, int width, int height) {
        // Skips applyMode only when mode, bitrate and encoder type all match; in mode 1 a new
        // width or height also triggers a reapply.
        if (mode == this.mode && videoBitrate == bitrate && this.encoderType == encoderType
                && (mode != 1 || (width == frameWidth && height == frameHeight))) {
            Log.v("Params", "same mode and bitrate: " + mode + "," + bitrate);
        } else {
            //Force set to hard encoder
            this.encoderType = Config.isForceHardwareEncoder() ? 1 : encoderType;
            Log.v(logTag, "params: " + mode + "," + bitrate + "," + this.encoderType + ",width:" + width + ",height:" + height);
            applyMode(mode, bitrate, width, height, this.encoderType);
        }
        // Both branches reach this, so the caller restarts even when nothing changed.
        return true;
    }

    /**
     * Under forced hardware encoding any requested rate is replaced by 15.
     */
    public void setFrameRate(int frameRate) {
        if (Config.isForceHardwareEncoder()) {
            frameRate = 15;
        }
        this.frameRate = frameRate;
    }

    public void setBufferSecs(int bufferSecs) {
        Log.d(logTag, "bufferSecs:" + bufferSecs);
        this.bufferSecs = bufferSecs;
    }

    public int getBufferSecs() {
        return bufferSecs;
    }

    public int getMode() {
        return mode;
    }

    public void setOutputUrl(String url) {
        outputUrl = url;
    }

    public boolean isPrimaryMode() {
        return mode == 1;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Without a set id, a new millisecond timestamp is returned on each call, so two calls can
     * give different ids.
     */
    public String getSessionId() {
        return this.sessionId == null ? (System.currentTimeMillis() + "") : this.sessionId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return this.extraInfo==null?"":this.extraInfo;
    }

    /**
     * Mode 1 takes the given size, falling back to 640x480, with a 2 s key-frame interval; other
     * modes keep the current size and use 10 s. A bitrate of zero or less becomes 819 in both.
     */
    private void applyMode(int mode, int bitrate, int width, int height, int encoderType) {
        this.mode = mode;
        this.encoderType = encoderType;
        if (mode == 1) {
            this.frameWidth = width > 0 ? width : 640;
            this.frameHeight = height > 0 ? height : 480;

            this.videoBitrate = bitrate > 0 ? bitrate : 819;
            this.iFrameInterval = 2;

        } else {
            this.videoBitrate = bitrate > 0 ? bitrate : 819;
            this.iFrameInterval = 10;
        }
    }

    /**
     * Same 819 fallback as applyMode for zero or negative values.
     */
    public void setVideoBitrate(int bitrate) {
        if (bitrate > 0) {
            this.videoBitrate = bitrate;
        } else {
            this.videoBitrate = 819;
        }
    }

    public int getEncoderType() {
        return this.encoderType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(512);
        sb.append("type=")
                .append(" fw=").append(frameWidth).append("fh=").append(frameHeight)
                .append(" fr=").append(frameRate).append(" fbr=").append(videoBitrate)
                .append(" fi=").append(iFrameInterval)
                .append(" ac=").append(audioChannels).append(" abr=")
                .append(audioBitrate).append(" asr=").append(audioSampleRate)
                .append(" netReportInterval=").append(netReportInterval);
        return sb.toString();
    }
}
