/*
 * Feeds raw audio bytes into a platform MediaCodec encoder and passes each encoded chunk to an
 * EncoderCallback. start builds and starts the codec from EncoderParams, and encodeFrame does
 * nothing until that has succeeded; stop releases the codec so a later start can build a new one.
 * encodeFrame spreads one input array over as many codec input buffers as it needs. It drains
 * output between those chunks and again after the last one, then hands the input array back to the
 * callback.
 */
package com.dravilix.encoder.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dravilix.encoder.recorder.EncoderManager.EncoderCallback;
import com.dravilix.encoder.utils.Log;

import java.nio.ByteBuffer;

public class AudioEncoder implements VideoEncoder {

	private static final String TAG = "YfAacEncoder";
	private MediaCodec codec;
    private EncoderCallback callback;
    private boolean started;

	public AudioEncoder(EncoderCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean start(EncoderParams param) {
		boolean ret = true;
		Log.d(TAG, "start aacEncoder");
		// A second start while running does nothing and returns true. A failed create or configure
		// leaves started false, so a later call tries again.
		if (!started) {
			try {
				codec = MediaCodec.createEncoderByType(param.audioMime);
				codec.configure(createMediaFormat(param), null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				codec.start();
				started = true;
			} catch (Throwable e) {
				e.printStackTrace();
				ret = false;
			}

		}
		return ret;
	}

	@Override
	public boolean stop() {
		Log.d(TAG, "stop aacEncoder");
		if (started) {
			if (codec != null) {
				codec.stop();
				codec.release();
				codec = null;
			}
			started = false;
		}
		return true;
	}

    @Override
    public void encodeFrame(byte[] data, int len, long pts) {
        if (!started) {
            Log.w(TAG, "encoder is not started");
            return;
        }
        final EncoderCallback callback = this.callback;
		final MediaCodec codec = this.codec;
        try {
			ByteBuffer[] inBuff = codec.getInputBuffers();
			ByteBuffer[] outBuff = codec.getOutputBuffers();
			int iIndex = -1;
			int offset = 0;
			while (len > 0) {
				// A timeout of -1 blocks until the codec offers a free input slot.
				iIndex = codec.dequeueInputBuffer(-1);
				if (iIndex >= 0) {
					ByteBuffer inByteBuff = inBuff[iIndex];
					inByteBuff.clear();
					int inBuffCap = inByteBuff.capacity();
					if (len <= inBuffCap) {
						inByteBuff.put(data, offset, len);
						codec.queueInputBuffer(iIndex, 0, len, pts, 0);
						len = 0;
					} else {
						inByteBuff.put(data, offset, inBuffCap);
						codec.queueInputBuffer(iIndex, 0, inBuffCap, pts,
								0);
						offset += inBuffCap;
						len -= inBuffCap;
						// Each chunk after the first gets a later timestamp, advanced in
						// proportion to the bytes already queued.
						pts = pts + inBuffCap * 1000000 / (11025);
					}
				}
				if (len > 0) {
					// A codec may free an input slot only once its output is released, so output
					// is drained before waiting for the next slot.
					drainOutput(codec, outBuff, callback, pts);
				}
			}
			// The array goes back only after every byte has been copied into codec buffers, so
			// nothing here reads it afterwards.
			callback.recycleAudioData(data);
			drainOutput(codec, outBuff, callback, pts);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Pulls each ready output buffer without waiting (timeout 0) and copies non-empty ones into a
	 * fresh array, so the codec buffer can be released at once. Each copy is reported with the
	 * caller's pts next to the codec's own timestamp. Any negative index, including a
	 * format-change notice, ends the loop.
	 */
	private static void drainOutput(MediaCodec codec, ByteBuffer[] outBuff,
			EncoderCallback callback, long pts) {
		MediaCodec.BufferInfo eInfo = new MediaCodec.BufferInfo();
		int oIndex = codec.dequeueOutputBuffer(eInfo, 0);
		while (oIndex >= 0) {
			ByteBuffer outByteBuff = outBuff[oIndex];
			if (eInfo.size > 0) {
				byte[] chunk = new byte[eInfo.size];
				outByteBuff.position(eInfo.offset);
				outByteBuff.get(chunk, 0, eInfo.size);
				callback.onAudioEncode(eInfo.flags, eInfo.size, chunk, pts,
						eInfo.presentationTimeUs);
			}
			codec.releaseOutputBuffer(oIndex, false);
			oIndex = codec.dequeueOutputBuffer(eInfo, 0);
		}
	}

	private MediaFormat createMediaFormat(EncoderParams param) {
		MediaFormat format = MediaFormat.createAudioFormat(param.audioMime, param.audioSampleRate, param.audioChannels);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE,
				param.audioProfile);
		format.setInteger(MediaFormat.KEY_BIT_RATE, param.audioBitrate);
		return format;
	}
}
