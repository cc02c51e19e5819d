package com.dravilix.player.widget;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dravilix.player.core.YfNativePlayer;

import java.io.IOException;

/**
 * Player contract whose error and info codes below arrive through OnErrorListener and
 * OnInfoListener as the what argument.
 */
public interface YfCloudPlayer {
	/**
	 * Interface definition of a callback to be invoked when the media source is ready for playback.
	 */
	public interface OnPreparedListener{
		/**
		 * Each callback receives the player that raised it, so one listener can serve several
		 * players.
		 */
		void onPrepared(YfCloudPlayer mp);
	}
	
	/**
	 * Interface definition of a callback to be invoked when playback of a media source has completed.
	 */
	public interface OnCompletionListener{
		void onCompletion(YfCloudPlayer mp);
	}
	
	/**
	 * Interface definition of a callback to be invoked indicating buffering status of a media resource being streamed over the network.
	 */
	public interface OnBufferingUpdateListener{
		void onBufferingUpdate(YfCloudPlayer mp, int progress);
	}
	
	/**
	 * Interface definition of a callback to be invoked indicating the completion of a seek operation.
	 */
	public interface OnSeekCompleteListener{
		void onSeekComplete(YfCloudPlayer mp);
	}
	
	/**
	 * Interface definition of a callback to be invoked to communicate some info and/or warning about the media or its playback.
	 */
	public interface OnInfoListener{
		boolean onInfo(YfCloudPlayer mp, int what, int extra);
	}
	
	/**
	 * Interface definition of a callback to be invoked to communicate some warning/error conditions.
	 */
	public interface OnErrorListener{
		/**
		 * ERROR_CODE_UNKNOWN and INFO_CODE_UNKNOWN are both 1, so a code's meaning depends on
		 * which callback delivered it.
		 */
		boolean onError(YfCloudPlayer mp, int what, int extra);
	}
	
	/**
	 * Interface definition of a callback to be invoked when the video size is first known or updated
	 */
	public interface OnVideoSizeChangedListener{
		/**
		 * sarNum/sarDen scale the width for display: 720x576 with 16/15 shows as 768x576; per
		 * getVideoSarNum, 0 means unknown.
		 */
		void onVideoSizeChanged(YfCloudPlayer mp, int width, int height, int sarNum, int sarDen);
	}
	
	public interface OnNativeAudioDataDecoded {
		void onAudioDataDecoded(YfCloudPlayer mp,byte[] data,int sampleRate);
	}
	
	public interface OnNativeVideoDataDecoded {
		void onVideoDataDecoded(YfCloudPlayer mp,byte[] data,int width,int height);
	}
	
	public interface OnCaptureResultListener {
		void onCaptureResult(String path);
	}
	
	public static class Factory {
		/**
		 * 创建播放器
		 * @param videoDevice
		 *         视频显示设备
		 */
		public static YfCloudPlayer createPlayer(Context context, int videoDevice) {
			// Each call builds a new player; videoDevice is passed through unchanged.
			return new YfNativePlayer(context, videoDevice);
		}
		
	}
	
	public static interface SurfaceViewController{
		public void dettachSurfaceForcedly();
	}
	
	
	/**
	 * Unspecified media player error.
	 * 未知播放错误
	 */
	public static int ERROR_CODE_UNKNOWN = 1;
	/**
	 * Media server died. In this case, the application must release the MediaPlayer object and instantiate a new one.
	 * 媒体服务器失去响应。这时候，需要销毁当前媒体对象，重新创建新的进行播放
	 */
	public static int ERROR_CODE_SERVER_DIED = 100;
	
	/**
	 * The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file.
	 * 当前的播放文件的文件格式，编码格式等错误
	 */
	public static int ERROR_CODE_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
	
	
	/**
	 * Unspecified media player info.
	 */
	public static int INFO_CODE_UNKNOWN = 1;
	/**
	 * A start has been successfully completed, provider is ready to accept play state change commands.
	 * 直播刷新地址，无法seekTo
	 */
	public static int INFO_CODE_STARTED_AS_NEXT = 2;
	/**
	 * The player just pushed the very first video frame for rendering.
	 * 第一次渲染视频
	 */
	public static int INFO_CODE_VIDEO_RENDERING_START = 3;
	/**
	 * The player just pushed the very first audio frame for playing.
	 * 第一次渲染音频
	 */
	public static int INFO_CODE_AUDIO_RENDERING_START = 10002;
	/**
	 * The media is improperly interleaved.
	 */
	public static int INFO_CODE_BAD_INTERLEAVING = 800;
	
	/**
	 * MediaPlayer is temporarily pausing playback internally in order to buffer more data
	 */
	public static int INFO_CODE_BUFFERING_START = 701;
	
	/**
	 * MediaPlayer is resuming playback after filling buffers.
	 */
	public static int INFO_CODE_BUFFERING_END = 702;
	
	/**
	 * Bandwidth in bytes/s
	 */
	public static int INFO_CODE_NETWORK_BANDWIDTH = 703;
	
	/**
	 * The media cannot be seeked (e.g live stream)
	 */
	public static int INFO_CODE_NOT_SEEKABLE = 801;
	
	/**
	 * A new set of metadata is available.
	 */
	public static int INFO_CODE_METADATA_UPDATE = 802;
	
	/**
	 * Mediaplayer have encountered some problems of processing extra media info.
	 */
	public static int INFO_CODE_TIMED_TEXT_ERROR = 900;
	
	/**
	 * The media player have not recognized the format of subtitle.
	 */
	public static int INFO_CODE_UNSUPPORTED_SUBTITLE = 901;
	
	/**
	 * The media player have read to much subtitle data ahead. Recommend to time out
	 */
	public static int INFO_CODE_SUBTITLE_TIMED_OUT = 902;
	
	/**
	 * The video changed orientation.
	 */
	public static int INFO_CODE_VIDEO_ROTATION_CHANGED = 10001;
	/**
	 *	HTTP获取到的重定向ip地址
	 */
	public static int INFO_CODE_REAL_IP  = 911;

	/**
	 * Unspecified codec errors. 文件编码错误，无法播放
	 */
	public static int ERROR_CODE_IO = -1004;
	
	/**
	 * Bit stream is not conforming to the related coding standard or file spec.
	 * 直播已结束，服务器返回status=255
	 * 每P请求不成功
	 */
	public static int ERROR_CODE_MALFORMED = -1007;
	
	/**
	 * Bit stream is conforming to the related coding standard or file spec, but the media framework does not support the feature.
	 * 使用了不支持的功能
	 */
	public static int ERROR_CODE_UNSUPPORTED = -1010;
	
	/**
	 * Some operation takes too long to complete, usually more than 3-5 seconds.
	 * 播放超时
	 */
	public static int ERROR_CODE_TIMED_OUT = -110;
	
	/**
	 *	MP3鉴权失败:1.graphsig错误 2.key过期 3.sip不在白名单 .
	 */
	public static int INFO_CODE_AUTH_FAILED  = -10086;
	
	/**
	 *  缓冲速度比较小的阈值
	 */
	public static int INFO_CODE_VIDEO_TRACK_LAGGING = 700;
	
	
	/**
	 * Like every interface field, these and the codes above are implicitly public static final, so
	 * none can be reassigned even where final is not written.
	 */
	public final static int MODE_HARD = 0;
	public final static int MODE_SOFT = 1;
	
	void setHTTPTimeOutUs(int time);
	
	/**
	 * Sets whether the screen should stay on while the provider is playing.
	 * @param screenOn
	 * 			Supply true to keep the screen on, false to allow it to turn off.
	 */
	void setScreenOnWhilePlaying(boolean screenOn);
	
	/**
	 * Returns width of the video.
	 */
	int getVideoWidth();
	
	/**
	 * Returns height of the video.
	 */
	int getVideoHeight();
	/**
	 * Return video SAR (Sample Aspect Ratio)
	 * @return Video's sample aspect ratio numerator or 0 if unknown.
	 */
	int getVideoSarNum();
	
	
	/**
	 * Return video SAR (Sample Aspect Ratio) 
	 * @return Video's sample aspect ratio denominator or 0 if unknown.
	 */
	int getVideoSarDen();
	

	/**
	 * Checks whether the provider is encoded for progressive download or streaming.
	 * 
	 */
	@Deprecated
	boolean isPlayable();
	
	/**
	 * Checks whether the provider is currently playing.
	 */
	boolean isPlaying();
	
	/**
	 * Stops playing after pausing if playing.
	 */
	void pause() throws IllegalStateException;
	
	/**
	 * Prepares the provider for playback, asynchronously.
	 */
	void prepareAsync() throws IllegalStateException;

	/**
	 * Setup some context info for the media player to prepare for the incoming start request. This is for only provider cache mechanism, when a cache miss, it will wait for the prepare operation to actually make the player buffer some data. 
	 * @throws IllegalStateException
	 */
	void prepareJustForBuffering() throws IllegalStateException;
	
	/**
	 * Releases resources associated with this provider object. 
	 */
	void release();
	
	/**
	 * Resets the MediaPlayer to its uninitialized state.
	 */
	void reset();
	/**
	 * Seeks to specified time position.
	 * @param msec
	 * 			the offset in milliseconds from the start to seek to.
	 */
	void seekTo(long msec) throws IllegalStateException;
	
	/**
	 * Sets the data source as a content Uri.
	 * @param path
	 * 			the Content URI of the data you want to play
	 */
	void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
	
	/**
	 * Sets the SurfaceHolder to use for displaying the video portion of the media.
	 * @param sh
	 * 			the SurfaceHolder to use for video display
	 */
	void setDisplay(SurfaceHolder sh);
	
	/**
	 * 重新显示画面
	 * @param sh
	 */
	void continueRender(SurfaceHolder sh);
	
	/**
	 * 停止渲染画面,主要用于切后台
	 */
	void stopRender(); 
	/**
	 * 查看是否可以重新显示画面
	 */
	boolean canContinueRender();
	/**
	 * Sets the audio volume for this provider.
	 * @param leftVolume
	 * 			left volume scalar
	 * @param rightVolume
	 * 			right volume scalar
	 */
	void setVolume(float leftVolume, float rightVolume);
	
	/**
	 * Starts or resumes playback.
	 */
	void start() throws IllegalStateException;
	
	/**
	 * Stops playback after playback has been stopped or paused.
	 */
	void stop() throws IllegalStateException;
	
	void setDelayTimeMs(int softWarnIndex, int repairTimeMs);
	
	int getAudioSessionId();
	
	void setSurface(Surface surface) ;
	
	/**
	 * Number of bytes queued for playback
	 * @return the number of messages being queued
	 */
	public long getAudioCachedBytes() ;
	
	public long getVideoCachedBytes();
	 
	/**
	 * 
	 * @param size
	 * dataCachePackageCountHighWaterMarkMs
	 */
	public void setBufferSize(int size);
	
	
	/**
	 * Milliseconds of audio data queued for playback
	 * @return ms of the audio that is queued
	 */
	public long getAudioCachedDuration() ;
	public long getVideoCachedDuration() ;
	
	public void setOnPreparedListener(OnPreparedListener listener);
	public void setOnCompletionListener(OnCompletionListener listener);
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener);
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
	public void setOnErrorListener(OnErrorListener listener);
	public void setOnInfoListener(OnInfoListener listener);
	public void setOnNativeAudioDecodedListener(OnNativeAudioDataDecoded listener);
	public void setOnNativeVideoDecodedListener(OnNativeVideoDataDecoded listener);
	
	public void setHardwareDecoder(boolean isHardwareDecoder);
	public void setBuffingOnPrepared();
	public void setPCMCallback();
	public void setFrameCallback();
	
	public long getCurrentPosition();
	public long getDuration();
	public MediaInfo getMediaInfo();
	public void setNextPlayer(YfCloudPlayer player,String DPFMediaSource,SurfaceViewController svc);
	public String getDataSource();
	@Deprecated
	public void enableVideoSmoothing(boolean enabled);

	
}
