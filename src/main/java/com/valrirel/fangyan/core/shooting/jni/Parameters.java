/*
 * Builds the settings object handed to the native recorder: RecorderJni.setParameters_ logs it and
 * passes it to native setParameters. Each instance starts from the field defaults below, and one
 * of two factories then overwrites the target URL, mode and video/buffer fields. The EncoderParams
 * factory picks either a live "rtmp:" URL or a local record file, while the MuxerStats factory
 * only accepts a live URL. Audio fields and location are never changed by either factory, so they
 * keep their defaults.
 */
package com.valrirel.fangyan.core.shooting.jni;

import android.content.Context;

import com.dravilix.encoder.recorder.BufferedMuxer;
import com.dravilix.encoder.recorder.EncoderParams;
import com.dravilix.encoder.utils.CameraUtils;
import com.dravilix.encoder.utils.FileUtils;
import com.dravilix.encoder.utils.StringUtils;

public class Parameters {
	private static final String TAG = Parameters.class.getSimpleName();

	private int type;
	String url;// streamUrl
	private String uid;
	String saveDir;
	private Context mContext;

	/**
	 * Capture time in milliseconds, taken when the object is constructed.
	 */
	private long ctime = System.currentTimeMillis();
	private int latitude = 0;
	private int longitude = 0;

	private int frameWidth = 480;
	private int frameHeight = 640;
	private int frameRate = 24;
	private int frameBitRate = 819;
	private int frameIInterval = 10;
	private int frameEncoder;
	private int startFromAudio = 0;
	private int audioSampleRate = 44100;
	private int audioBitRate = 64 * 1000;
	private int audioChannelCount = 1;
	private int audioEncoder;

	private int netReportInterval = 4;
	private int bufferSecs = 4;
	
	public Parameters(Context mContext) {
		this.mContext = mContext;
	}
	/**
	 * Primary mode requires extraInfo to be a non-empty "rtmp:" URL; otherwise recordDir must be
	 * an absolute path starting with "/". Either check throws IllegalArgumentException before any
	 * field is copied.
	 */
	public static final Parameters create(EncoderParams params, Context context) {
		Parameters ps = new Parameters(context);
		ps.uid = "1008";
		ps.saveDir = CameraUtils.recordDir;
		if (params.isPrimaryMode()) {
			String streamUrl = params.getExtraInfo();
			if (StringUtils.isEmpty(streamUrl) || !streamUrl.startsWith("rtmp:")) 
				throw new IllegalArgumentException("live recorder must set a rtmp url.");

			ps.url = streamUrl;
		}
		else {
			final String dir = CameraUtils.recordDir;
			if (StringUtils.isEmpty(dir) || !dir.startsWith("/"))
				throw new IllegalArgumentException("vod recorder must set a local dir.");

			// The directory is created before the session's record path is used as the URL.
			FileUtils.makeDirs(dir);
			ps.url = CameraUtils.getRecordPath(params.getSessionId());
		}
		ps.type = params.getMode();
		ps.frameWidth = params.frameWidth;
		ps.frameHeight = params.frameHeight;
		ps.frameRate = params.frameRate;
		// The bitrate is scaled by 1024, so for example 800 becomes 819200.
		ps.frameBitRate = params.videoBitrate * 1024;
		ps.frameIInterval = params.iFrameInterval;
		ps.startFromAudio = params.profile;
		ps.bufferSecs = params.bufferSecs;
		ps.netReportInterval = params.netReportInterval;
		return ps;
	}
	/**
	 * Same "rtmp:" check as live mode above; type is fixed at 1 and startFromAudio at 0.
	 */
	public static final Parameters create(BufferedMuxer.MuxerStats stats, Context context) {
		Parameters ps = new Parameters(context);
		ps.uid = "1008";
		ps.saveDir = CameraUtils.recordDir;
		String streamUrl = stats.streamUrl;
		if (StringUtils.isEmpty(streamUrl) || !streamUrl.startsWith("rtmp:")) 
			throw new IllegalArgumentException("live recorder must set a rtmp url.");

		ps.url = streamUrl;
		ps.type = 1;
		ps.frameWidth = stats.bytesSent;
		ps.frameHeight = stats.framesSent;
		ps.frameRate = stats.framesDropped;
		ps.frameBitRate = stats.errorCount * 1000;
		ps.frameIInterval = stats.retryCount;
		ps.startFromAudio = 0;
		ps.bufferSecs = stats.maxBitrate;
		ps.netReportInterval = stats.minBitrate;
		return ps;
	}
	@Override
	public String toString() {
		// Only type, target, dir, video and audio fields are printed; uid, ctime, location and
		// buffer settings are left out.
		StringBuilder sb = new StringBuilder(512);
		sb.append("type=").append(type)
			.append(" url=").append(url)
			.append(" dir=").append(saveDir)
			.append(" fw=").append(frameWidth)
			.append(" fh=").append(frameHeight)
			.append(" fr=").append(frameRate)
			.append(" fbr=").append(frameBitRate)
			.append(" fi=").append(frameIInterval)
			.append(" ac=").append(audioChannelCount)
			.append(" abr=").append(audioBitRate)
			.append(" asr=").append(audioSampleRate);
		
		return sb.toString();
	}
}
