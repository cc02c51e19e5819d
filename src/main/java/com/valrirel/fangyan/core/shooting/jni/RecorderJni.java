/*
 * Java side of a native recording library: the static block loads two shared libraries named by
 * CameraUtils and runs native init, and getInstance hands out one shared object. Wrapper methods
 * ending in "_" turn a native int into a boolean by comparing it with JNI_SUCC, while the
 * converter methods judge by 0 or by sign. Events flow back through private callbacks that forward
 * to the BufferedMuxer stored by start_; onMuxError and onMuxFinished drop that muxer afterwards.
 * Conversions and destroyConverter share the instance monitor and the convertting flag so the
 * native converter is not destroyed while a conversion runs.
 */
package com.valrirel.fangyan.core.shooting.jni;

import android.os.Handler;
import android.os.Message;

import com.dravilix.encoder.recorder.BufferedMuxer;
import com.dravilix.encoder.recorder.DeviceManager;
import com.dravilix.encoder.recorder.AvcEncoder;
import com.dravilix.encoder.utils.CameraUtils;
import com.dravilix.encoder.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderJni {
	private static final String TAG = "YfRecorderJni";
	
	public static final int ERR_RTMP_HANDSHAKE = 0;
	public static final int ERR_CLOSE = 1;
	public static final int ERR_RTMP_CLOSE = 2;
	public static final int ERR_WRITEHEADER = 3;
	public static final int ERR_RTMP_UPLOAD = 4;
	public static final int ERR_MEM_ALLOC = 5;
	public static final int ERR_NEW_VIDEOSTREAM = 6;
	public static final int ERR_NEW_AUDIOSTREAM = 7;
	public static final int ERR_WRITE_MP4 = 8;
	public static final int ERR_CREATE_MP4 = 9;
	
	public static final int FORMAT_YV12 = 0;
	public static final int FORMAT_YUV420P = 0;
	public static final int FORMAT_YUV420SP = 25;
	public static final int FORMAT_NV21 = 26;
  
	/**
	 * Rotation and flip values are separate bits (1, 2, 4, 8), so getFlip can OR them into one
	 * argument.
	 */
	public static final int ROTATE_90 = 1;
	public static final int ROTATE_270 = 2;
	
	public static final int FLIP_HORIZONT = 4;
	public static final int FLIP_VERTICAL = 8;
	
	/**
	 * The only message code EventHandler acts on; any other code is ignored.
	 */
	public static final int RECORD_MSG_IP_ADDR = 100;

  private int fIndex = 0;
  private int aIndex = 0;
  /**
   * True while convert or transformData is running a native conversion; destroyConverter waits
   * until it is cleared.
   */
  boolean convertting = false;  //转化中
  private int convertRes = -1;  //转化结果
 
	private static final int JNI_ERROR = 0;
	private static final int JNI_SUCC = 1;
	private static final boolean TEST = false;
	
	static {
    String ext = CameraUtils.getExtLibName();
    Log.v(TAG, "################# load so: " + ext);
    System.loadLibrary(ext);
    
    String so = CameraUtils.getLibName();
    Log.v(TAG, "################# load so: " + so);
		System.loadLibrary(so);
    
		// init is itself native, so it can only run after both libraries above are loaded.
		RecorderJni.init();
	}
	private static RecorderJni instance;
	/**
	 * Double-checked creation locked on the TAG string; the first caller creates the instance, and
	 * its thread also builds eventHandler.
	 */
	public static final RecorderJni getInstance() {
		if (instance == null) {
			synchronized (TAG) {
				if (instance == null)
					instance = new RecorderJni();
			}
		}
		return instance;
	}
	
	private RecorderJni() {
	}

	private int mNativeContext; // accessed from native methods
	private BufferedMuxer muxCallback;
	/**
	 * Returns true only when native setParameters returns 1; any other value, including 0, gives
	 * false.
	 */
	public final boolean setParameters_(Parameters params) {
		this.params = params;
		Log.w(TAG, "set params: " + params);
		return setParameters(params) == JNI_SUCC;
	}
	public final boolean start_(BufferedMuxer muxCallback, int profile) {
	  Log.w(TAG, "start: " + this + ",编码模式:" + profile);
		// The muxer is stored before native start so that any callback fired during start already
		// finds it.
		this.muxCallback = muxCallback;
		return start(profile) == JNI_SUCC;
	}
	public final boolean sendFrameData_(int chnId, int firstPkt, byte[] pData, long ts, long dts) {
		return sendFrameData(chnId, firstPkt, pData, ts, dts) == JNI_SUCC;
	}
	public final void sendToNativeSoftEncoder(byte[] pData, long ts) {
		// The native return value is discarded.
		fillPicture(pData,ts);
	}
	
	public final boolean sendAudioData_(int chnId, int firstPkt, byte[] pData, long ts, long dts) {
		return sendAudioData(chnId, firstPkt, pData, ts, dts) == JNI_SUCC;
	}
	
	public final int getBufferMs() {
	    int ret = getPktBufferMs();
		return ret;
	}
	/**
	 * Native packets are dropped first, then the muxer, if one is set, is told about the overflow.
	 */
	public final void dropFrames() {
		dropPkts();
		if (muxCallback != null)
      muxCallback.onBufferOverflow();
	}
	public final boolean stop_() {
		Log.w(TAG, "stop: " + this);
		return stop() == JNI_SUCC;
	}
	public final boolean release_(boolean dead) {
		Log.w(TAG, "release: " + this);
		// With dead false nothing native is called and true is returned; only dead true runs
		// native release, as finalize does.
		return !dead || release() == JNI_SUCC;
	}
	
	// the native converter reports success with 0
	public final boolean createConverter(int srcFormat, int srcWidth, int srcHeight, 
			int dstFormat, int dstWidth, int dstHeight, int srcFlip, int dstFlip, int rotate) {
		Log.d(TAG, "before createConverter");
		boolean ret = CreateFormatConverter(srcFormat, srcWidth, srcHeight, 
				dstFormat, dstWidth, dstHeight, srcFlip, dstFlip, rotate) == 0;
		Log.w(TAG, "createConverter: " + this 
				+ " " + srcFormat 
				+ " " + srcWidth 
				+ " " + srcHeight 
				+ " " + dstFormat 
				+ " " + dstWidth 
				+ " " + ret);
		return ret;
	}

	/**
	 * The flag is set before entering the lock and cleared inside it, followed by notifyAll, which
	 * wakes destroyConverter waiting on the same monitor.
	 */
	public final boolean convert(byte[] srcData, byte[] dstData) {
		int res;
		convertting = true;
		synchronized(RecorderJni.this)
		{
			res = convertRes = PixelformatConvert(srcData, dstData);
			convertting = false;
			RecorderJni.this.notifyAll();
		}
		// Any negative native result means failure; 0 and positive values give true, for example
		// -1 gives false.
		return res < 0 ? false : true;
	}
	
	/**
	 * Runs a complete conversion with every format, size, flip and rotation argument passed per
	 * call, under the same flag and lock protocol as convert.
	 */
	public final boolean transformData(
		int srcFormat, int srcW, int srcH, 
		int dstFormat,int dstW ,int dstH ,
		int srcFlip, int dstFlip, int degree, 
		int useMs, byte[] data, byte[] outData) {
		int res;
		convertting = true;
		synchronized(RecorderJni.this)
		{
			res = convertRes=ImgConvert(srcFormat, srcW, srcH, dstFormat, dstW, dstH, srcFlip, dstFlip, degree, useMs, data, outData);
		convertting = false;
		  RecorderJni.this.notifyAll();
		}
		return res < 0 ? false : true;
	}
	
	/**
	 * wait releases the monitor so a conversion can finish and notify. An interrupt does not end
	 * the wait; it is remembered and re-set on the thread after the loop, and only then is the
	 * native converter destroyed.
	 */
	public final synchronized void destroyConverter() {
		Log.w(TAG, "destroyConverter: " + this);
		boolean interrupted = false;
		while (convertting) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted)
			Thread.currentThread().interrupt();
		DestroyConverter();
		Log.w(TAG, "destroyConverter finish");
	}

	/**
	 * Returns the native result unchanged instead of mapping it to a boolean like the wrappers
	 * above.
	 */
	public int startSoftEncoder(int width, int height, int frameRate, int frameBitRate,int iFrameInterval){
	  int ret=startEncoder(width, height, frameRate, frameBitRate, iFrameInterval);
	  return ret;
	}
	
	/**
	 * Also returns the raw native result.
	 */
	public int stopSoftEncoder(){
	  int ret= stopEncoder();
	  return ret;
	  
	}
	
	/**
	 * Created through the no-argument Handler constructor, so it is bound to the Looper of the
	 * thread that constructs RecorderJni, and that thread must have a Looper.
	 */
	private class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Forwards what, arg1, arg2 and obj unchanged to the muxer, if one is set.
			case RecorderJni.RECORD_MSG_IP_ADDR:
				Log.d(TAG, "ip 地址回调:"+msg.arg1);
				if (muxCallback != null) {
					muxCallback.onInfo(msg.what, msg.arg1, msg.arg2, msg.obj);
				}
				break;
			}
		}
	}
	private Parameters params;
	
	private EventHandler eventHandler = new EventHandler();
	
	private final native int CreateFormatConverter(
			int srcFormat, int srcW, int srcH, 
			int dstFormat,int dstW ,int dstH ,
			int Flip, int srcV, int degree);
	private final native void DestroyConverter();
	private final native int PixelformatConvert(byte[] src, byte[] dst);
	
	private final native int ImgConvert(
			int srcFormat, int srcW, int srcH, 
			int dstFormat,int dstW ,int dstH ,
			int srcFilp, int dstFilp, int degree, 
			int useMs, byte[] data, byte[] outData);
	
	private static final native void init();
	private final native int start(int mode);

	private final native int sendFrameData(int ch, int firstPkt, byte[] pData, long ts, long dts);
	private final native int getPktBufferMs();
	private final native void dropPkts();
	private final native int startEncoder(int fw, int fh, int fr, int fbr, int fi);
	private final native int stopEncoder();
	
	private final native int setParameters(Parameters pm);
	private final native int sendAudioData(int ch, int firstPkt, byte[] pData, long ts, long dts);
	private final native int stop();
	private final native int release();
	
	private final native int fillPicture(byte[] data,long time);
	
	private boolean writeFile(boolean isFrame, int dataLen, byte[] data){
		
		File file = new File(params.saveDir);
		File tmpFile = new File(file, isFrame ? "frame__" + fIndex++ : "audio__" + aIndex++);
		if(!file.exists())
			file.mkdirs();
		if(!tmpFile.exists()){
			try {
				tmpFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(tmpFile);
			out.write(data, 0, dataLen);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public static final int getSrcFormat() {
		return DeviceManager.getPreviewFormat();
	}
	
	public static final int getDstFormat() {
		return AvcEncoder.getDstColorFormat();
	}
	
	/**
	 * First pass: a front camera at rotation 90 gives FLIP_VERTICAL (8), any other front rotation
	 * gives FLIP_HORIZONT (4), and a back camera gives 0. Second pass: front at 90 gives 4|1 = 5,
	 * other front rotations give 4|2 = 6, and back gives ROTATE_90 = 1.
	 */
	public static final int getFlip(boolean isFitst, boolean isFront) {
		int rotation = CameraUtils.getCameraRotation(isFront);
		if (isFitst) {
			return isFront ? (
					rotation == 90 ? 
							RecorderJni.FLIP_VERTICAL : RecorderJni.FLIP_HORIZONT) : 0;
		}
		else
			return isFront ? (
					rotation == 90 ? 
							RecorderJni.FLIP_HORIZONT | RecorderJni.ROTATE_90 : 
							RecorderJni.FLIP_HORIZONT | RecorderJni.ROTATE_270) : 
								RecorderJni.ROTATE_90;
	}
	
	public static final native void getVideoSizeBySps(byte[] pps, int[] videoSize);
    
  public static final native int RGBAToI420(int width, int height, int[] rgba, byte[] yuv);
  public static final native int I420ToRGBA(int width, int height, int[] yuv, byte[] rgba);
   public static final native int ImgOverlay(int width, int height, int[] rgba, int overX, int overY, 
		   int[] overlay, int overlayW, int overlayH, byte[] yuv, int YuvFormat);
  
  public static final native int ScaleI420(int dstWidth,int dstHeight,int srcWidth,int srcHeight,byte[] dYuv,byte[] sYuv);
  
  public static final native String sdkAuth(String issuedAt);
  public static final native int nativeGlInitPbo(int width, int height);
  
  public static final native int nativeGlReadPixels(int[] params, int[] points, int pointNum, int fps);
  
  @Override
	protected void finalize() throws Throwable {
			// Passes true, so finalization always calls native release.
			release_(true);
		}
	
	private void onMuxStart(String url) {
		Log.w(TAG, "onMuxStart: " + "url=" + url);
		if (muxCallback != null)
			muxCallback.onMuxStarted(url);
	}
	/**
	 * After forwarding, the muxer is dropped, so later events are not delivered until start_
	 * stores a new one.
	 */
	private void onMuxError(int errCode, String error) {
		Log.w(TAG, "onMuxError: " + "err=" + errCode + " detail=" + error);
		if (muxCallback != null) {
			muxCallback.onMuxError(errCode, error);
			muxCallback = null;
		}
	}
	private void onMuxUploadSpeed(int bps) {
		Log.w(TAG, "onMuxUploadSpeed: " + "speed=" + bps);
		if (muxCallback != null) {
			muxCallback.onUploadSpeed(bps);
		}
	}
	private void onMuxSuccess() {
		Log.w(TAG, "onMuxSuccess");
		if (muxCallback != null) {
			muxCallback.onMuxSuccess();
		}
	}
	/**
	 * Like onMuxError, this clears the muxer after forwarding, so finishing is reported only once
	 * per start_.
	 */
	private void onMuxFinished(String url) {
		Log.w(TAG, "onMuxFinished: " + "url=" + url);
		if (muxCallback != null) {
			muxCallback.onMuxFinished(url);
			muxCallback = null;
		}
	}
	
	// called from native method
	private void postEventFromNative(int what, int arg1, int arg2, Object obj){
		Log.d(TAG, "native info :"+what+","+arg1);
		
		// The event is posted to eventHandler, so the muxer callback runs on that handler's thread
		// rather than the thread that called this method.
		if (eventHandler != null) {
			Message msg = eventHandler.obtainMessage(what, arg1, arg2, obj);
			eventHandler.sendMessage(msg);
		}
	}
	
}
