/*
 * Encodes camera frames with a platform MediaCodec, reshapes them into the codec's color layout
 * and reports each encoded buffer through EncoderCallback. encodeFrame first asks the callback to
 * convert the frame into yuvBuffer. If that fails, it rotates or mirrors the frame in Java and
 * reorders the chroma planes to suit the color format that configure picked. The static
 * colorFormatIndex is shared by every instance and by getDstColorFormat, so the first successful
 * probe fixes the layout for the rest of the process. start must come before encodeFrame, and stop
 * releases the codec.
 */
package com.dravilix.encoder.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.recorder.EncoderManager.EncoderCallback;
import com.dravilix.encoder.utils.Log;

import java.nio.ByteBuffer;

public class AvcEncoder implements VideoEncoder {
	private static final String TAG = "YfAvcEncoder";
	private EncoderCallback callback;
	private MediaCodec codec;
	/**
	 * Reused for every encoded buffer; sized width*height*3/2 on the first encode.
	 */
	byte[] outputData;
	private int width;
	private int height;
	/**
	 * Set when a codec-config buffer reports a size different from the configured one; while it is
	 * set, encoded output is dropped instead of reported.
	 */
	private boolean sizeChanged = false;
	/**
	 * Timestamp of the last reported output, kept strictly increasing; -1 means none yet, and
	 * stop, start and codec errors reset it.
	 */
	private long lastPts = -1;
	ByteBuffer[] inputBuffers;
	ByteBuffer[] outputBuffers;
	ByteBuffer outputBuffer;

	private boolean started;

	/**
	 * Tried in order by configure. In encodeFrame, index 0 selects the interleaved semi-planar
	 * conversion and index 1 the planar one.
	 */
	private static final int[] COLOR_FORMATS = {
			MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
			19};
	private static int colorFormatIndex = -1;
	private byte[] transformBuffer;
	private byte[] yuvBuffer;

	public AvcEncoder(EncoderCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean start(EncoderParams param) {
		boolean ret = true;
		if (!started) {
			width = param.frameWidth;
			height = param.frameHeight;
			Log.d("YfAvcEncoder", "start avcEncoder!width:" + width + ",height:"
					+ height);
			lastPts = -1;
			// A 4:2:0 frame is a full Y plane plus two quarter-size chroma planes: 640x480 gives
			// 307200 + 2*76800 = 460800 bytes.
			yuvBuffer = new byte[width * height * 3 / 2];
			if (configure(param)) {
				started = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public boolean stop() {
		Log.d("YfAvcEncoder", "stop avcEncoder!");
		if (started) {
			codec.stop();
			codec.release();
			codec = null;
			started = false;
			lastPts = -1;
		}
		return true;
	}

	/**
	 * data is yv12 format.
	 * **/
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
		final MediaCodec codec = this.codec;
		// When the callback's conversion succeeds, yuvBuffer already holds codec-ready data and
		// the Java transforms below are skipped.
		if (callback.convert(data, yuvBuffer)) {
			callback.recycleVideoData(data);
		} else {
			int widthTmp = width;
			int heightTmp = height;

			if (transformBuffer == null
					|| transformBuffer.length < widthTmp * heightTmp * 3 / 2) {
				transformBuffer = new byte[widthTmp * heightTmp * 3 / 2];
			}
			if (callback.isFrontCameraUsed()) {
				// Rotation turns a width x height frame into height x width, so the mirror step is
				// called with the dimensions swapped.
				rotateYuv420(data, yuvBuffer, width, height);
				mirrorYuv420(yuvBuffer, transformBuffer, height, width);
			} else {
				flipYuv420(data, transformBuffer, width, height);
			}
			callback.recycleVideoData(data);
			Log.d(TAG, "offering" + colorFormatIndex);
			// transformBuffer is still in YV12 order (V before U); the swap writes the chroma into
			// yuvBuffer in the order the selected color format uses.
			if (colorFormatIndex == 1) {
				Log.d(TAG, "swapYv12ToYUV420Planar~");
				swapYv12ToYuv420Planar(transformBuffer, yuvBuffer,
						widthTmp, heightTmp);
			} else if (colorFormatIndex == 0) {
				Log.d(TAG, "swapYv12ToYUV420SemiPlanar~");
				swapYv12ToYuv420SemiPlanar(transformBuffer, yuvBuffer,
						widthTmp, heightTmp);
			} else {
				throw new RuntimeException(
						"not support COLOR_FormatYUV420Planar and COLOR_FormatYUV420SemiPlanar.");
			}
		}
		try {
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
			// The whole yuvBuffer is queued, whatever len the caller passed.
			int lenWithoutHeader = yuvBuffer.length;
			int iIndex = -1;
			if (lenWithoutHeader > 0) {
				int offset = 0;
				iIndex = codec.dequeueInputBuffer(-1);
				if (iIndex >= 0) {
					ByteBuffer inByteBuff = inputBuffers[iIndex];
					inByteBuff.clear();
					int inBuffCap = inByteBuff.capacity();
					if (lenWithoutHeader <= inBuffCap) {
						inByteBuff.put(yuvBuffer, offset, lenWithoutHeader);
						codec.queueInputBuffer(iIndex, 0, lenWithoutHeader,
								pts, 0);
					} else {
						Log.d("YfAvcEncoder", "inBuffCap:" + inBuffCap + ",length:"
								+ lenWithoutHeader);
						inByteBuff.put(yuvBuffer, offset, inBuffCap);
						codec.queueInputBuffer(iIndex, 0, inBuffCap, pts, 0);
						offset += inBuffCap;
						lenWithoutHeader -= inBuffCap;
					}
				}
			}

			MediaCodec.BufferInfo eInfo = new MediaCodec.BufferInfo();
			int oIndex = codec.dequeueOutputBuffer(eInfo, 0);
			// A format change comes back as a negative index, so the loop below starts only if an
			// output buffer is ready at once.
			if (oIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Log.d("YfAvcEncoder",
						"encoder output format changed: " + codec.getOutputFormat());
			}
			while (oIndex >= 0) {
				// 保证单调,不保证稳定
				if (lastPts >= eInfo.presentationTimeUs) {
					Log.e("YfAvcEncoder", "invalid encode pts: " + lastPts + " >= "
							+ eInfo.presentationTimeUs);
					eInfo.presentationTimeUs = lastPts + 1000;
				}
				lastPts = eInfo.presentationTimeUs;
				outputBuffer = outputBuffers[oIndex];
				if (eInfo.size > 0) {
					outputBuffer.position(eInfo.offset);
					outputBuffer.get(this.outputData, 0, eInfo.size);
					// 如果是编码配置数据(SPS),尝试获取实际的宽高
					if (0 != (eInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) {
						int[] outWh = { 0, 0 };
						Log.d("YfAvcEncoder", "check null:" + this.outputData + ","
								+ outWh[0] + "," + outWh[1]);
						// The native parser fills outWh. A size equal to the configured one in
						// either orientation counts as unchanged, so 480x640 matches a 640x480
						// setup.
						RecorderJni.getVideoSizeBySps(this.outputData, outWh);
						Log.d("YfAvcEncoder", "actually output size:" + outWh[0]
								+ "," + outWh[1]);
						// 未发生变化
						if ((outWh[0] == width || outWh[0] == height)
								&& (outWh[1] == height || outWh[1] == width)
								// sps解析出(0,0)时视为无效,不作为尺寸变化
								|| (outWh[0] == 0 || outWh[1] == 0)) {
							sizeChanged = false;
						} else {
							// sizeChanged then stays true until a later config buffer matches, so
							// every encoded buffer in between is dropped.
							callback.onVideoSizeChange(outWh[0], outWh[1]);
							sizeChanged = true;
						}
					}
					if (!sizeChanged) {
						// outputData is overwritten by the next buffer, so the callback must copy
						// anything it keeps before returning.
						callback.onVideoEncode(eInfo.flags, eInfo.size,
								this.outputData, pts, eInfo.presentationTimeUs);
					}
				}
				codec.releaseOutputBuffer(oIndex, false);
				oIndex = codec.dequeueOutputBuffer(eInfo, 0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			// Resetting lastPts lets the next frame start a new increasing sequence after a codec
			// error.
			this.lastPts = -1;
		}

	}

	/** 以src的中心点旋转90度 */
	private void rotateYuv420(byte[] data, byte[] dst, int width, int height) {
		// Planes sit in order: Y at 0, the first quarter-size chroma plane at wh, and the second
		// at wh + wh/4. Each plane is rotated into the same region of dst.
		int uvHeight = height / 2;
		int uvWidth = width / 2;
		int wh = width * height;
		int uvWH = wh >> 2;
		// ///////// Y start ////////////
		rotatePlane(data, dst, width, height, 0);
		// ///////// Y end ////////////
		// ///////// U start ////////////
		rotatePlane(data, dst, uvWidth, uvHeight, wh);
		// ///////// U end ////////////
		// ///////// V start ////////////
		rotatePlane(data, dst, uvWidth, uvHeight, wh + uvWH);
		// ///////// V end ////////////
	}

	private void rotatePlane(byte[] data, byte[] dst, int width, int height,
							 int offset) {
		int dstIndex = offset;
		// Walks source columns right to left and writes each one as a destination row, a
		// counter-clockwise quarter turn: the 2x2 plane a b / c d becomes b d / a c.
		for (int x = width - 1; x >= 0; x--) {
			for (int y = 0; y < height; y++) {
				dst[dstIndex++] = data[width * y + offset + x];
			}
		}
	}

	private void mirrorYuv420(byte[] src, byte[] dstFrame, int width, int height) {
		// wh*5/4 equals wh + wh/4, the start of the second chroma plane.
		int wh = width * height;
		// ///////// Y start ////////////
		mirrorPlane(src, dstFrame, width, height, 0);
		// ///////// Y end ////////////
		// ///////// U start ////////////
		mirrorPlane(src, dstFrame, width / 2, height / 2, wh);
		// ///////// U end ////////////
		// ///////// V start ////////////
		mirrorPlane(src, dstFrame, width / 2, height / 2, wh * 5 / 4);
		// ///////// V end ////////////
	}

	private void mirrorPlane(byte[] src, byte[] dstFrame, int width,
							 int height, int offset) {
		int dstIndex = offset;
		for (int y = 0; y < height; y++) {
			// Reverses each row: a b / c d becomes b a / d c.
			for (int x = width - 1; x >= 0; x--) {
				dstFrame[dstIndex++] = src[width * y + offset + x];
			}
		}
	}

	/** 顺时针旋转90度 */
	private void flipYuv420(byte[] src, byte[] dstFrame, int width, int height) {
		int wh = width * height;
		// ///////// Y start ////////////
		flipPlane(src, dstFrame, width, height, 0);
		// ///////// Y end ////////////
		// ///////// U start ////////////
		flipPlane(src, dstFrame, width / 2, height / 2, wh);
		// ///////// U end ////////////
		// ///////// V start ////////////
		flipPlane(src, dstFrame, width / 2, height / 2, wh * 5 / 4);
		// ///////// V end ////////////
	}

	private void flipPlane(byte[] src, byte[] dstFrame, int width, int height,
						   int offset) {
		int dstIndex = offset;
		// Reads each column bottom to top into a destination row, a clockwise quarter turn: a b /
		// c d becomes c a / d b.
		for (int x = 0; x < width; x++) {
			for (int y = height - 1; y >= 0; y--) {
				dstFrame[dstIndex++] = src[width * y + offset + x];
			}
		}
	}

	/** y420planar to Yv12或者Yv12转yuv420p都是u，v互换 */
	private void swapYv12ToYuv420Planar(byte[] src, byte[] dstFrame, int width,
										int height) {
		// Y is copied unchanged and the two quarter planes are copied in reversed order. For 4x2,
		// Y fills 0-7, source bytes 10-11 go to 8-9 and source bytes 8-9 go to 10-11.
		int mWidth = width;
		int mHeight = height;
		int wh4 = mWidth * mHeight / 4;
		System.arraycopy(src, 0, dstFrame, 0, mWidth * mHeight);// Y
		System.arraycopy(src, mWidth * mHeight + wh4, dstFrame, mWidth * mHeight,
				wh4);// U
		System.arraycopy(src, mWidth * mHeight, dstFrame,
				mWidth * mHeight + wh4, wh4);// V
	}

	private void swapYv12ToYuv420SemiPlanar(byte[] src, byte[] dstFrame,
			int width, int height) {
		int mWidth = width;
		int mHeight = height;
		int wh4 = mWidth * mHeight / 4;
		System.arraycopy(src, 0, dstFrame, 0, mWidth * mHeight);
		int uPos = mWidth * mHeight;// u postion
		int vPos = mWidth * mHeight;// v position
		// Interleaves chroma as pairs after the Y plane. For 4x2 (wh4 = 2): dst[8]=src[10],
		// dst[9]=src[8], dst[10]=src[11], dst[11]=src[9].
		for (int i = 0; i < wh4; i++) {
			dstFrame[uPos + i * 2] = src[vPos + wh4 + i];// u
			dstFrame[uPos + i * 2 + 1] = src[vPos + i];// v
		}
	}

	// 创建编码器，依次尝试COLOR_FORMATS中的颜色格式
	private boolean configure(final EncoderParams param) {
		boolean ret = false;
		MediaFormat format = createVideoFormat(param);
		// Only the first configure probes the candidates. Later starts reuse the cached index and
		// return false if that format fails.
		if (colorFormatIndex < 0) {
			for (int i = 0; i < COLOR_FORMATS.length; i++) {
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
						COLOR_FORMATS[i]);
				Log.d(TAG, "尝试配置colorformat:" + COLOR_FORMATS[i]);
				if ((codec = createCodec(format, param)) != null) {
					Log.d(TAG, "配置成功:" + COLOR_FORMATS[i]);
					colorFormatIndex = i;
					ret = true;
					break;
				}
			}
		} else {
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					COLOR_FORMATS[colorFormatIndex]);
			codec = createCodec(format, param);
			ret = codec != null;
			Log.d(TAG, "colorformat:" + COLOR_FORMATS[colorFormatIndex] + ","
					+ colorFormatIndex);
		}
		return ret;
	}

	/** 根据格式创建编码器 */
	private final static MediaCodec createCodec(MediaFormat mediaFormat,
												EncoderParams param) {
		// A failure in create, configure or start yields null, which configure takes as a reason
		// to try the next candidate.
		MediaCodec ret = null;
		try {
			ret = MediaCodec.createEncoderByType(param.videoMime);
			ret.configure(mediaFormat, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
			ret.start();
		} catch (Throwable e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	/** 根据编码参数创建编码格式 */
	private static MediaFormat createVideoFormat(EncoderParams param) {
		MediaFormat ret = null;
		// Without low latency, width and height are swapped, matching the quarter-turned frames
		// the Java path produces.
		if (param.enableLowLatency) {
			ret = MediaFormat.createVideoFormat(param.videoMime,
					param.frameWidth, param.frameHeight);
		} else {
			ret = MediaFormat.createVideoFormat(param.videoMime,
					param.frameHeight, param.frameWidth);
		}
		Log.d(TAG, "配置mediaformat宽高:" + param.frameWidth + "," + param.frameHeight);
		Log.d(TAG, "配置mediaformat码率帧率:" + param.videoBitrate + "," + param.frameRate);
		Log.d(TAG, "配置mediaformat关键帧间隔:" + param.iFrameInterval);
		// videoBitrate is scaled by 1000, so 800 becomes 800000 bits per second.
		ret.setInteger(MediaFormat.KEY_BIT_RATE, param.videoBitrate * 1000);
		ret.setInteger(MediaFormat.KEY_FRAME_RATE, param.frameRate);
		ret.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, param.iFrameInterval);
		return ret;
	}

	/** 0表示planar,25表示semiplanar,-1表示都不支持 */
	public static int getDstColorFormat() {
		// If no encoder has configured yet, probes the candidates with a default EncoderParams,
		// caches the first that works and releases the probe codec. Returns -1 when no candidate
		// works.
		int ret = -1;
		if (colorFormatIndex == 1) {
			ret = 0;
			Log.d(TAG, "dst format:0");
		} else if (colorFormatIndex == 0) {
			ret = 25;
			Log.d(TAG, "dst format:25");
		} else {
			// force configure
			EncoderParams param = new EncoderParams();
			MediaFormat format = createVideoFormat(param);
			MediaCodec codec;
			for (int i = 0; i < COLOR_FORMATS.length; i++) {
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
						COLOR_FORMATS[i]);
				if ((codec = createCodec(format, param)) != null) {
					colorFormatIndex = i;
					codec.release();
					break;
				}
			}
			if (colorFormatIndex == 1) {
				ret = 0;
			} else if (colorFormatIndex == 0) {
				ret = 25;
			} else {
				Log.e(TAG, "not support COLOR_FormatYUV420Planar and COLOR_FormatYUV420SemiPlanar.");
			}
		}
		return ret;
	}
}
