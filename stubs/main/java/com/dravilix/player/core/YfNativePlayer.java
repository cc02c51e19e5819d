// Stand-in for the SDK's native player core (demuxing, decoding, rendering). Nothing is fetched
// or decoded: given a data source it reports, on the thread that created it, what a player
// reports for that source: prepared and the video size after prepareAsync, rendering start once
// started, and completion at once for a local file (no frames to play) but never for a network
// stream, which plays until it is stopped.
package com.dravilix.player.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dravilix.player.widget.MediaInfo;
import com.dravilix.player.widget.YfCloudPlayer;

import java.io.IOException;

public class YfNativePlayer implements YfCloudPlayer {
    /**
     * The size reported for every source: the 640x360 the app's own encoder pushes.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;

    private final Context context;
    private final int videoDevice;
    private final Handler handler;

    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private boolean hardwareDecoder;
    private long startTimeMs;
    private long playedMs;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private boolean rendering;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public YfNativePlayer(Context context, int videoDevice) {
        this.context = context;
        this.videoDevice = videoDevice;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    private boolean isLocalFile() {
        return dataSource.startsWith("/") || dataSource.startsWith("file:");
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("empty data source");
        }
        if (dataSource != null) {
            throw new IllegalStateException("data source already set");
        }
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || dataSource == null) {
                    return;
                }
                prepared = true;
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(YfNativePlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(YfNativePlayer.this);
                }
            }
        });
    }

    @Override
    public void prepareJustForBuffering() throws IllegalStateException {
        prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        if (playing) {
            return;
        }
        playing = true;
        startTimeMs = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                if (!rendering) {
                    rendering = true;
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(YfNativePlayer.this, INFO_CODE_VIDEO_RENDERING_START, 0);
                    }
                }
                if (isLocalFile()) {
                    playing = false;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(YfNativePlayer.this);
                    }
                }
            }
        });
    }

    @Override
    public void pause() throws IllegalStateException {
        if (playing) {
            playedMs = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        pause();
        prepared = false;
        rendering = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        playedMs = 0;
    }

    @Override
    public void release() {
        reset();
        released = true;
        surfaceHolder = null;
        surface = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPlayable() {
        return prepared;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(YfNativePlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return playing ? playedMs + System.currentTimeMillis() - startTimeMs : playedMs;
    }

    /**
     * 0: a live stream has no duration.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? VIDEO_HEIGHT : 0;
    }

    @Override
    public int getVideoSarNum() {
        return prepared ? 1 : 0;
    }

    @Override
    public int getVideoSarDen() {
        return prepared ? 1 : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        surfaceHolder = sh;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void continueRender(SurfaceHolder sh) {
        surfaceHolder = sh;
    }

    @Override
    public void stopRender() {
        surfaceHolder = null;
    }

    @Override
    public boolean canContinueRender() {
        return prepared;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mediaPlayerName = "YfNativePlayer";
        info.videoDecoder = hardwareDecoder ? "hard" : "soft";
        return info;
    }

    @Override
    public void setHardwareDecoder(boolean isHardwareDecoder) {
        hardwareDecoder = isHardwareDecoder;
    }

    @Override
    public void setNextPlayer(YfCloudPlayer player, String DPFMediaSource, SurfaceViewController svc) {
    }

    // Nothing is buffered or decoded, so these settings change nothing.

    @Override
    public void setHTTPTimeOutUs(int time) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setDelayTimeMs(int softWarnIndex, int repairTimeMs) {
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public long getAudioCachedBytes() {
        return 0;
    }

    @Override
    public long getVideoCachedBytes() {
        return 0;
    }

    @Override
    public void setBufferSize(int size) {
    }

    @Override
    public long getAudioCachedDuration() {
        return 0;
    }

    @Override
    public long getVideoCachedDuration() {
        return 0;
    }

    @Override
    public void setBuffingOnPrepared() {
    }

    @Override
    public void setPCMCallback() {
    }

    @Override
    public void setFrameCallback() {
    }

    @Override
    public void enableVideoSmoothing(boolean enabled) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnNativeAudioDecodedListener(OnNativeAudioDataDecoded listener) {
    }

    @Override
    public void setOnNativeVideoDecodedListener(OnNativeVideoDataDecoded listener) {
    }
}
