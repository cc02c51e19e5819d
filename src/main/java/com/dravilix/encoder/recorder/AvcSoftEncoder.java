/*
 * Software alternative to the MediaCodec encoder. start passes size, frame rate, bit rate and
 * key-frame interval to the native RecorderJni encoder. encodeFrame only converts each frame into
 * yuvBuffer and gives it to the callback as unencoded data.
 */
package com.dravilix.encoder.recorder;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.recorder.EncoderManager.EncoderCallback;
import com.dravilix.encoder.utils.Log;

public class AvcSoftEncoder implements VideoEncoder {
	private static final String TAG = "Yf_AvcSoftEncoder";
	byte[] outputData;
	private EncoderCallback callback;
	private boolean started;

	private int width;
	private int height;

	private long lastPts = -1;

	private byte[] yuvBuffer;


	public AvcSoftEncoder(EncoderCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean start(EncoderParams param) {

		Log.d(TAG, "start avcEncoder!");
		if (!started) {
			// Width and height are swapped for the native encoder unless low latency is enabled.
			int outWidth = param.frameHeight;
			int outHeight = param.frameWidth;
			if(param.enableLowLatency){
				outWidth = param.frameWidth;
				outHeight = param.frameHeight;
			}
			// The bit rate is scaled by 1024 here, so 800 becomes 819200.
			RecorderJni.getInstance().startSoftEncoder(outWidth,outHeight,param.frameRate,param.videoBitrate*1024,param.iFrameInterval);
			width = param.frameWidth;
			height = param.frameHeight;
			Log.d(TAG, "start avcEncoder!width:" + width + ",height:"
					+ height);
			lastPts = -1;
			yuvBuffer = new byte[width * height * 3 / 2];
			started = true;
		}
		return true;
	}

	@Override
	public boolean stop() {
		Log.d(TAG, "stop avcEncoder!");
		if (started) {
			RecorderJni.getInstance().stopSoftEncoder();
			started = false;
			lastPts = -1;
		}
		return true;
	}

	@Override
	public void encodeFrame(byte[] data, int len, long pts) {
		if (!started) {
			Log.w(TAG, "encoder is not started");
			return;
		}
		if (outputData == null) {
			outputData = new byte[height * width * 3 / 2];
		}
		final EncoderCallback callback = this.callback;
		if (callback.convert(data, yuvBuffer)) {
			callback.recycleVideoData(data);
		}
        // The same yuvBuffer is reused for every frame, so its contents change on the next call.
        callback.onVideoUnEncode(yuvBuffer,pts);
	}
}
