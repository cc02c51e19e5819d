/*
 * Runs a camera recording pipeline that either saves local files or pushes a live stream. It keeps
 * a small state machine: idle, prepared, record-preparing, recording and error. The camera opens
 * only once the activity has resumed and a preview surface has been set. Raw frames and audio
 * arrive through the DeviceManager callback and are queued to EncoderManager, whose encoded output
 * goes to BufferedMuxer. Encoding, device recording and the one-second timer start only when the
 * muxer reports that it has started. In live mode, errors can schedule a delayed restart through a
 * second Handler, limited by a reconnect counter. State, time, fragments and info are forwarded to
 * an optional RecordMonitor.
 */
package com.dravilix.encoder.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.filter.BeautyConfig;
import com.dravilix.encoder.filter.logo.LogoRenderer;
import com.dravilix.encoder.dns.DnsResolver;
import com.dravilix.encoder.recorder.BufferedMuxer;
import com.dravilix.encoder.recorder.DeviceManager;
import com.dravilix.encoder.recorder.EncoderManager;
import com.dravilix.encoder.recorder.EncoderParams;
import com.dravilix.encoder.recorder.FrameConverter;
import com.dravilix.encoder.video.CaptureHelper;
import com.dravilix.encoder.utils.CameraUtils;
import com.dravilix.encoder.utils.Config;
import com.dravilix.encoder.utils.Log;

import java.io.File;

/**
 * Create and drive instances on a thread that has a Looper, because the field initializers and the
 * constructor create Handlers with the no-argument constructor, which binds them to the current
 * thread's looper.
 */
public class YfEncoderKit {
    private static final String TAG = "YfEncoderKit";

    public static final boolean TEST = false;
    /**
     * Static and shared by every instance: the constructor can only lower it. For example, a kit
     * built with 10 fps leaves it at 10 for any kit built later.
     */
    private static int MIN_FRAME_RATE = 15;
    /* Mode of record */
    public static final int MODE_VOD = 0;
    public static final int MODE_LIVE = 1;

    private static final int MAX_OVER_LOAD_COUNT = 5;

    public static final int ENCODER_HW = 0; // hardware encoder
    public static final int ENCODER_SF = 1; // software encoder

    /* Record state definition */
    public static final int STATE_UNKNOWN = -2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_RECORD_PREPARING = 2;
    public static final int STATE_RECORDING = 3;
    public static final int STATE_ERROR = -1;
    /**
     * Current pipeline state; it changes only through setRecordState, which also notifies the
     * monitor.
     */
    private int mRecordState = STATE_IDLE;
    /**
     * State held before the last change; notifyState passes it to onStateChanged as the old state.
     */
    private int mOldState = STATE_IDLE;

    /* Error Codes Definition */
    public static final int ERR_AUTH_FAILED = 6;
    public static final int ERR_CAMERA = 1;
    public static final int ERR_MUX = 2;
    public static final int ERR_SYSTEM = 3;
    public static final int ERR_MUX_START = 4;
    public static final int ERR_MUX_END = 5;

    /* Event definition */
    public static final int EVENT_NONE = -100;
    public static final int EVENT_RETURN_LAST_SMOOTHING_BITRATE = 100;
    public static final int EVENT_INCREASE_BITRATE = 101;
    public static final int EVENT_DECREASE_BITRATE = 102;
    public static final int EVENT_DROP_FRAME = 103;
    public static final int EVENT_BUFFER_INCREASING = 104;

    /**
     * Set by changeMode; startRecord copies it back into currentBitrate, so each recording starts
     * at this rate.
     */
    private int defaultBitrate;
    /**
     * Overwritten by restartEncoder whenever it receives a positive bitrate.
     */
    private int currentBitrate;
    private boolean adjustQualityAuto;
    private long lastDropFrameTime;

    private boolean setFrontCameraDefault = false; // camera open default
    private int minBitrate = 200;
    /**
     * android sdk上下文
     */
    private Context mContext;
    /**
     * Active filter list pushed to the device. A single NONE element means no filter is applied.
     * setFilter replaces the whole array.
     */
    private YfFilterType[] mFilterType = new YfFilterType[]{YfFilterType.NONE};
    /**
     * Scratch array built by addFilter and removeFilter; it then becomes the active list.
     */
    private YfFilterType[] cacheType = new YfFilterType[]{YfFilterType.NONE};
    private EncoderManager mEncoder;
    private DeviceManager mDevice;
    private BufferedMuxer mMuxer;
    private FrameConverter mConverter;

    private RecorderJni mJni;
    private EncoderParams mParams;
    private Handler mHandler;

    /**
     * Both this flag and mSurfacePrepared must be true before openCameraWithNotify will try to
     * open any camera.
     */
    private boolean mActivityPrepared;
    private boolean mSurfacePrepared;
    /**
     * 恢复时是否需要自动重新开始录制。
     */
    private boolean mNeedAutoRecord = false;

    /**
     * 用户是否自定了录制时间是自动重置。
     */
    private boolean mAutoResetTimer = true;

    /**
     * 记录录制流程的时间长度。
     */
    private int mRecordTime = 0;

    /**
     * 录制流程的监听实例。
     */
    private RecordMonitor mRecordMonitor;

    /**
     * While true, onAudioOrigData replaces each audio buffer with a zero-filled array of the same
     * length, so audio keeps flowing as silence.
     */
    private boolean mAudioPaused = false;
    private boolean mCameraPaused = false;
    /**
     * Set by stopRecord and cleared by onMuxStart. While it is true, the encode callbacks return
     * false instead of handing data to the muxer.
     */
    public boolean onStopped;

    /**
     * 运行时推流的ip信息，见 {@link RecordMonitor#onInfo(int, int, int, Object)}。
     */
    public static final int INFO_IP = 100;

    /**
     * These abnormal counters are only reset, in onMuxStart.
     */
    private int encodeSpeedAbnormalCount = 0;
    private int framerateAbnormalCount = 0;
    private int pushSpeedAbnormalCount = 0;
    /**
     * Frames captured during the last second, computed by mTimer from the difference of the
     * available-frame counters.
     */
    private int availableFramePerSec = 0;
    /**
     * Reposts itself before doing its work, so it keeps ticking every 1000 ms until _stopTimer
     * removes it. Each tick increments mRecordTime before reporting it, so the first tick after a
     * fresh start reports 1. The per-second rates are counter differences: a counter at 45 with a
     * last value of 30 means 15 frames in that second.
     */
    private Runnable mTimer = new Runnable() {

        @Override
        public void run() {
            mHandler.postDelayed(this, 1000); // set time last one second
            notifyTime(++mRecordTime);
            // 每秒鐘採集到的幀
            availableFramePerSec = frameAvailableCounter - lastFrameAvailableCounter;
            Log.verbose(TAG, "sent frames per second：" + (frameCounter - lastFrameCounter));
            Log.verbose(TAG, "available frames per second：" + availableFramePerSec);
            lastFrameCounter = frameCounter;
            lastFrameAvailableCounter = frameAvailableCounter;
        }
    };
    /**
     * Hands the saved capture path to the monitor by posting it to mHandler, so onCapturedResult
     * runs on the handler's thread and not on the thread that saved the image.
     */
    CaptureHelper.RecordListener listener = new CaptureHelper.RecordListener() {

        @Override
        public void onSaved(final String result) {
            if (mRecordMonitor != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mRecordMonitor.onCapturedResult(result);
                    }
                });
            }
        }
    };
    /**
     * Every outcome ends in startRecord. On success, the resolved URL replaces the push address in
     * mParams. On failure or an exception, the address that was already set stays in use.
     */
    DnsResolver yfdns = new DnsResolver(new DnsResolver.DnsCallback() {

        @Override
        public void onSuccess(String url) {
            mParams.setExtraInfo(url);
            Log.d(TAG, "get yfdns url success:" + url + "," + this);
            startRecord();
        }

        @Override
        public void onFailed(int code) {
            Log.d(TAG, "get yfdns url failed:" + code);
            startRecord();
        }

        @Override
        public void onError(Exception e) {
            Log.d(TAG, "get yfdns url error:" + e);
            startRecord();
        }
    });

    /**
     * onCapturedResult is always delivered through mHandler. Every other callback is called
     * directly on whatever thread runs the code that triggers it.
     */
    public interface RecordMonitor {

        /**
         * 录制流程状态发生变化时被调用。
         *
         * @param mode 录制模式
         * @param cameraId 录制使用的摄像头id
         * @param oldState 旧的录制流程状态
         * @param newState 新的录制流程状态
         */
        void onStateChanged(int mode, int cameraId, int oldState, int newState);

        /**
         * 录制流程计数发生变化时被调用。
         *
         * @param timeSeconds 流程中当前的时长
         */
        void onTimeUpdate(int timeSeconds);

        /**
         * 录制流程中出现错误时被调用。
         *
         * @param mode 录制模式
         * @param cameraId 录制使用的摄像头id
         * @param err 错误代码
         * @param msg 错误消息
         */
        void onError(int mode, int cameraId, int err, String msg);

        /**
         * 录制流程中一段视频保存完成时被调用。
         *
         * @param mode 录制模式
         * @param cameraId 录制使用的摄像头id
         * @param url 保存完成的视频路径
         */
        void onFragment(int mode, int cameraId, String url);

        /**
         * 录制流程中的一些通知信息。
         *
         * @param what 信息代码
         * @param arg1 参数1
         * @param arg2 参数2
         * @param extra 其他信息
         */
        void onInfo(int what, int arg1, int arg2, Object extra);

        /**
         * 录制过程中抓拍图片的路径。
         *
         * @param path 抓拍图片的本地路径
         */
        void onCapturedResult(String path);

        /**
         * 编码器发生过载时被调用。
         * @param recoveredFilters 过载时已恢复的滤镜
         */
        void onEncodeOverLoad(YfFilterType... recoveredFilters);

        /**
         * 连接服务器成功时被调用。
         */
        void onServerConnected();

        /**
         * 编码状态回调
         * @param code 状态码
         * @param speed 速度
         * @param size 大小
         */
        void onBufferHandleCallback(int code, int speed, int size);

    }

    /**
     * The effective encoder mode is stored in the static Config.hardwareEncode, so it applies to
     * every instance. Hardware encoding is used only if it was requested, the SDK level is at
     * least 18, and hardware is not blocked.
     */
    public YfEncoderKit(Context context, String captureDir, boolean hardwareEncode,
            int previewWidth, int previewHeight, int outputFrameRate) {
        mContext = context;
        String libVersion = "EncoderKitVersion:3.6.5";
        libVersion += "___ 23";
        Log.d(TAG, libVersion);
        Config.hardwareEncode = hardwareEncode && Config.sdkVersion >= 18 && ! Config.isHardwareBlocked();
        CameraUtils.setCaptureDir(captureDir);

        mJni = RecorderJni.getInstance();
        mHandler = new Handler();
        mEncoder = new EncoderManager(mOnEncoderCallback);
        mDevice = new DeviceManager(mOnDeviceCallback);
        mMuxer = new BufferedMuxer(mOnMuxerCallback,context);
        // A FrameConverter exists only in software mode, so mConverter stays null with hardware
        // encoding; the converter paths check for null or for that mode before using it.
        if (!Config.hardwareEncode) {
            mConverter = new FrameConverter(this);
        }
        mParams = new EncoderParams();
        mParams.previewWidth = previewWidth;
        mParams.previewHeight = previewHeight;
        mParams.setFrameRate(outputFrameRate);
        // Keeps the shared minimum at or below this kit's output rate. For example, with an output
        // rate of 12 the minimum drops from 15 to 12.
        if (MIN_FRAME_RATE > outputFrameRate)
            MIN_FRAME_RATE = outputFrameRate;
    }

    public static boolean canUsingHardEncoder() {
        return !Config.isHardwareBlocked();
    }
    /**
     * Filters need the same two conditions as hardware encoding: SDK level 18 or higher and
     * hardware not blocked.
     */
    public static boolean canUsingFilter(){

        return Config.sdkVersion >= 18 && canUsingHardEncoder();
    }

    /**
     * 返回照片保存等目录。
     */
    public String getCaptureDir() {
        return CameraUtils.captureDir;
    }

    public String getVodDir(){
        return  CameraUtils.getVodDirectory();
    }

    /**
     * 设置录制过程中的监听实例。
     *
     * @param monitor 监听实例
     */
    public YfEncoderKit setRecordMonitor(RecordMonitor monitor) {
        mRecordMonitor = monitor;
        if (monitor != null) {
            monitor.onStateChanged(getMode(), getCameraId(), STATE_UNKNOWN, getRecordState());
        }
        return this;
    }

    /**
     * 设置录制视频是否采用横屏。
     *
     * @param landscape 横屏或垂直。
     */
    public YfEncoderKit setLandscape(boolean landscape) {
        // The flag is stored in the params' enableLowLatency field.
        mParams.enableLowLatency = landscape;
        return this;
    }

    /**
     * The flag is stored in mParams.enableAudio, which isFlipFrontCameraEnable reads back. It is
     * then applied as mirroring on the device and, in software mode, on the converter, which
     * always exists in that mode.
     */
    public YfEncoderKit enableFlipFrontCamera(boolean flip) {
        mParams.enableAudio = flip;
        if (mDevice != null) {
            mDevice.setMirror(flip);
        }

        if (!Config.hardwareEncode) {
            mConverter.updateFlip(flip);
        }
        return this;
    }

    public boolean isFlipFrontCameraEnable() {
        return mParams.enableAudio;
    }


    /**
     * 设置预览用的GLSurfaceView，界面已就绪时打开摄像头。
     * @see #resume()
     */
    public void openCamera(GLSurfaceView surface) {
        // A null surface is still passed to the device, but it does not set mSurfacePrepared, and
        // this method never clears that flag.
        mDevice.setGLView(surface);
        if (surface != null) {
            mSurfacePrepared = true;
            if (mActivityPrepared) {
                openCameraInternal();
            }
        }
    }

    /** 在activity的{@code onResume()}中调用。
     * @see #pause().
     */
    public void resume() {
        Log.d(TAG, "start resume");
        // Repeated calls without a pause in between return here, so the camera is not reopened. If
        // the surface is not yet set, openCamera opens the camera later.
        if (mActivityPrepared) {
            Log.d(TAG, "mActivityPrepared~~~~resume but return");
            return;
        }
        mActivityPrepared = true;
        if (mSurfacePrepared) {
            Log.d(TAG, "resume，restoreState");
            restoreState();
        }
    }

    /**
     * 界面 {@code onPause()} 被调用时需要 {@link #pause()} 中止摄像头和编码器，释放资源。
     */
    public void pause() {
        // Acts only after a resume. storeState then stops recording, closes the camera and
        // remembers whether recording should resume.
        if (mActivityPrepared){
            mActivityPrepared = false;
            storeState();
        }
    }

    /**
     * 界面 {@code onDestory()} 被调用时需要 {@code release()} 释放render。
     */
    public void release() {
        mDevice.release();
    }

    public void enalePushAudio(boolean enable) {
        // Takes effect immediately on the next audio callback, which swaps in silence while this
        // is false.
        mAudioPaused = !enable;
    }

    private void enalePushVideo(boolean enable) {
        mCameraPaused = !enable;
    }

    /**
     * 判断视频管线是否已经启动。
     *
     * @return 管线启动返回true，否则false。
     */
    public boolean isRecording() {
        return isRecording(getRecordState());
    }

    /**
     * 录制状态中不能改变模式。
     */
    private boolean canChangeMode() {
        return !isRecording();
    }

    /**
     * 请求改变录制模式，设置编码参数。
     * @param mode 录制模式
     * @param record 是否录制到本地文件。
     * @param bitrate 编码码率，kbps
     * @return 总是返回true。
     */
    public boolean changeMode(int mode, boolean record, int bitrate, int previewWidth, int previewHeigth) {
        Log.i(TAG, "chang mode to: " + mode);

        currentBitrate = bitrate;
        defaultBitrate = bitrate;
        mParams.updateParams(mode, record ? MODE_VOD : MODE_LIVE, bitrate,previewWidth,previewHeigth);

        openConverter(false);

        return true;
    }


    private void setAdjustQualityAuto(boolean adjustQualityAuto,int minBitrate_) {
        mParams.adaptiveBitrate = adjustQualityAuto;
        Log.d(TAG, "adjustQualityAuto:" + adjustQualityAuto);
        // Only a positive value replaces the minimum bitrate; 0 or a negative value keeps the
        // previous one.
        if (minBitrate_> 0) {
            mParams.minBitrate = minBitrate_;
            Log.d(TAG, "min bitrate:" + minBitrate_);
        }
    }

    /**
     * Set the size of buffer which used for live
     *
     * @param secs the number of seconds you want.
     */
    public void setBufferSizeBySec(int secs) {
        // Clamps to at least one second: 0 or -3 both become 1.
        mParams.setBufferSecs(Math.max(1, secs));
    }

    public int getMode() {
        return mParams.getMode();
    }

    public boolean getEncodeMode(){
        // Compares the encoder type with 0, which is the value of ENCODER_HW.
        return mParams.getEncoderType() == 0;
    }

    public boolean isLive() {
        return mParams.isPrimaryMode();
    }

    /**
     * Set the directions - the address you want to push stream.
     *
     * @param url the address you want to push
     */
    public boolean setLiveUrl(String url) {
        Log.i(TAG, "set live url: " + url);
        mParams.setExtraInfo(url);
        return true;
    }

    /**
     * Set the VOD file name
     */
    public boolean setVodSaveName(String name) {
        Log.i(TAG, "set vod saveName: " + name);
        mParams.setSessionId(name);
        return true;
    }

    public YfEncoderKit setContinuousFocus() {
        mParams.setOutputUrl("continuous-picture");
        return this;
    }

    public int getCameraId() {
        return mDevice.getCameraId();
    }

    public boolean isFrontCameraUsed() {
        return mDevice.getCameraId() == CameraUtils.getFrontCameraId();
    }

    /**
     * 判断手机是否是前后摄像头。某些设备无法切换摄像头的状态。
     *
     * @return false：无法实现摄像头切换。
     */
    public boolean canSwitchCamera() {
        return CameraUtils.isSwitchable();
    }

    /**
     * Switch the camera which currently used.
     *
     * @return Switch success or not.
     */
    public boolean switchCamera() {
        if (!CameraUtils.isSwitchable()) {
            Log.d(TAG, "not support switch camera.");
            return false;
        }
        int state = getRecordState();
        boolean workingBefore = isRecording(state);

        int oldId = getCameraId();
        // Passing !workingBefore means that a recording or preparing pipeline does not drop to
        // IDLE while the camera is being swapped.
        closeCamera(!workingBefore);
        int newId = (CameraUtils.getBackCameraId() == oldId) ?
                    CameraUtils.getFrontCameraId() : CameraUtils.getBackCameraId();
        Log.d(TAG, "ready to openCamera:" + newId);
        if (openCameraWithNotify(newId, true)) {
            if(state == STATE_RECORDING){
                mDevice.continueRecord(mParams);
            }
            if (workingBefore) {
                setRecordState(state);
            }
            return true;
        }
        if (workingBefore) {
            stopRecord();
        }
        notifyCameraError(newId);
        return false;
    }

    public boolean supportFlash() {
        return mDevice.isFlashSupported();
    }

    public boolean isFlashOn() {
        return mDevice.isFlashOn();
    }

    /**
     * Turn the flash on or off.
     */
    public boolean setFlash(boolean isOn) {
        return mDevice.setFlashMode(isOn);
    }

    /**
     * Capture the current frame.
     * @param name saved file name
     */
    public void captureCurrentFrame(String name) {
        // The file is written as captureDir/name.jpeg, and its path comes back through listener to
        // onCapturedResult.
        mDevice.startRecordingToFile(new File(CameraUtils.captureDir + File.separator + name + ".jpeg"), listener, mContext);

    }

    public boolean autoFocus() {
        return mDevice.resetAutoFocus();
    }

    public boolean manualFocus(Rect area) {
        return mDevice.autoFocusAt(area);
    }

    public boolean manualZoom(int level) {
        // These three zoom methods guard against a null device, returning false or 0 instead.
        return mDevice != null ? mDevice.setZoom(level) : false;
    }

    public int getMaxZoom() {
        return mDevice !=null ? mDevice.getMaxZoom():0;
    }

    public int getCurrentZoom() {
        return mDevice != null ? mDevice.getZoom():0;
    }

    /* Record & Encoder methods */

    /**
     * Start the record when opened camera.
     *
     * @return true for success, else false.
     */
    public boolean startRecord() {
        if (mParams.isPrimaryMode()) {
        }
        resetReconnectCounter();
        currentBitrate = defaultBitrate;
        if(Config.hardwareEncode){
            // In hardware mode, the device is given the params before the muxer starts, so it
            // picks up the bitrate that was just restored.
            mDevice.resetParams(mParams);
        }
        boolean result;
        int state = getRecordState();
        if (state != STATE_PREPARED) {
            result = false;
            Log.d(TAG, "can not start record, state error: " + getRecordStateString(state));
            return result;
        }
        result = _startRecord();
        if (result) {
            setRecordState(STATE_RECORD_PREPARING);
        }
        return result;
    }

    public void startRecordYfDNS() {
        Log.d(TAG, "startRecordYfDNS:" + this);
        // Resolves whatever address is currently stored as extra info; the DnsResolver callback
        // then calls startRecord.
        yfdns.resolve(mParams.getExtraInfo());
    }

    /**
     * 对视频进行单个特效处理，如果先前有设置过滤镜，会被覆盖；使用方法addFilter在原有基础上添加滤镜
     * @param filter see {@link YfFilterType}
     * @return true 表示设置成功
     */
    public boolean setFilter(YfFilterType... filter) {
        // Stores the varargs array itself as the active list, replacing every earlier filter.
        this.mFilterType = filter;
        return mDevice.setFilters(mFilterType);
    }

    /**
     * Works only with hardware encoding and encoder type 0. It scans the list, returning false as
     * soon as it meets NONE, and counts how many entries match. Every match is dropped. For
     * example, removing BEAUTY from [BEAUTY, LOGO, BEAUTY] gives k=2 and the new list [LOGO]. If
     * nothing is left, the list becomes NONE. It returns true once the list is rebuilt;
     * setFilter's result does not change that.
     */
    public boolean removeFilter(YfFilterType filterType) {
        boolean result = false;
        if(Config.hardwareEncode && getEncodeMode()){
                int k = 0;  // 需要移除的滤镜个数
                for (int i = 0; i < mFilterType.length; i++) {
                    if (mFilterType[i] == YfFilterType.NONE){
                        Log.d(TAG, "no filter to remove!");
                        return result;
                    }
                    else if (mFilterType[i] == filterType)
                        k++;
                }
                Log.d(TAG, "removeFilter filter:" + filterType.name());
                if(k == 0){
                    Log.d(TAG, "has not target filter to remove!");
                    return result;
                }
                if(mFilterType.length - k > 0){
                    cacheType = new YfFilterType[mFilterType.length - k];
                    for(int i = 0,c = 0; i < mFilterType.length; i++)
                        if(mFilterType[i] != filterType){
                            cacheType[c] = mFilterType[i];
                            c++;
                        }
                    mFilterType = cacheType;
                    setFilter(cacheType);
                }else{
                    setFilter(YfFilterType.NONE);
                }
                return true;
        }else {
            Log.verbose(TAG, "not enable filter!");
        }
        return result;
    }

    public boolean addFilter(YfFilterType filterType){
        boolean result = false;
        Log.d(TAG, "add filter:" + filterType.name());
        // Because && binds tighter than ||, this replaces the whole list when the current list is
        // only NONE, or when the new filter is NONE. In either case the list becomes that single
        // filter.
        if(mFilterType.length == 1 && mFilterType[0] == YfFilterType.NONE || filterType == YfFilterType.NONE){
            result = setFilter(filterType);
        }else{
            // Appends by copying into a new array one element longer; duplicates are kept. For
            // example, [LOGO] plus BEAUTY gives [LOGO, BEAUTY].
            cacheType = new YfFilterType[mFilterType.length + 1];
            for (int i = 0; i < mFilterType.length; i++) {
                cacheType[i] = mFilterType[i];
            }
            cacheType[cacheType.length - 1] = filterType;
            result = setFilter(cacheType);
        }
        return result;
    }


    /**
     * 配置水印
     * @param bitmap logo
     */
    public YfEncoderKit configLogo(Bitmap bitmap, float offsetX, float offsetY, float widthRatio, float heightRatio){
        // The logo is stored through the static LogoRenderer, not on this instance.
        LogoRenderer.setLogo(bitmap, offsetX, offsetY, widthRatio, heightRatio);
        return this;
    }


    /**
     * If the record is started, stop it.
     */
    public void stopRecord() {
        // Set first, so encoded frames stop reaching the muxer even before the components are
        // stopped.
        onStopped = true;
        int state = getRecordState();
        resetReconnectCounter();
        // Stopping is accepted from RECORDING, RECORD_PREPARING or ERROR. From ERROR the state
        // stays ERROR, because isRecording is false there. After that, the device, the encoder and
        // the muxer are stopped in that order.
        if (state == STATE_RECORDING || state == STATE_RECORD_PREPARING || state == STATE_ERROR) {
            _stopTimer();
            if (isRecording()){
                setRecordState(STATE_PREPARED);
            }
            _stopRecord();
        } else {
            Log.d(TAG, "can not stop record, state error: " + getRecordStateString(state));
        }
    }

    /**
     * 设置录制结束时定时器是否复位。默认自动复位。
     *
     * @param flag 是否自动复位
     */
    private void setAutoResetTimer(boolean flag) {
        mAutoResetTimer = flag;
    }

    /**
     * 设置录制流程的状态，状态定义为{@link #STATE_IDLE}至{@link #STATE_RECORDING}之间各状态。<br>
     * 如果当前状态与旧状态相同时，不回调{@link #notifyState(int)}。
     *
     * @param newState 录制流程状态。
     */
    private void setRecordState(int newState) {
        // A repeated state is ignored, so the monitor never receives a change whose old and new
        // states are equal.
        if (mRecordState == newState) {
            Log.v(TAG, "the same record state:" + newState);
            return;
        }
        Log.d(TAG, "set state:" + getRecordStateString(newState));
        mOldState = mRecordState;
        mRecordState = newState;
        notifyState(newState);
    }

    /**
     * 返回录制流程的状态，状态定义为{@link #STATE_IDLE}至{@link #STATE_RECORDING}之间各状态。
     *
     * @return 录制流程状态。
     */
    private int getRecordState() {
        return mRecordState;
    }

    /**
     * After the camera reopens, recording restarts if storeState marked it. The mark is cleared
     * only when startRecord succeeds, so a failed start is tried again on the next resume.
     */
    private void restoreState() {
        if (openCameraInternal()) {
            if (mNeedAutoRecord) {
                if (startRecord()) {
                    mNeedAutoRecord = false;
                }
            }
        }
    }

    private void storeState() {
        int state = getRecordState();
        // Only active recording marks auto-restart; an error or prepared state does not.
        if (state == STATE_RECORDING || state == STATE_RECORD_PREPARING) {
            mNeedAutoRecord = true;
        }
        stopRecord();
        // Passing true drops the state to IDLE once the camera has closed.
        closeCamera(true);
        if (mDevice != null) {
            mDevice.stopRender();
        }
    }


    /**
     * Tries each candidate id in order and skips negative ones. Each attempt uses notify set to
     * false, so single failures stay silent. Only when every candidate fails is one camera error
     * reported with id -1, and the state becomes ERROR.
     */
    private boolean openCameraInternal() {
        for (int id : getCamraIds()) {
            if (id < 0) {
                continue;
            }
            if (openCameraWithNotify(id,false)) {
                setRecordState(STATE_PREPARED);
                return true;
            }
        }
        notifyCameraError(-1);
        return false;
    }

    public YfEncoderKit setDefaultCamera(boolean preferFront) {
        setFrontCameraDefault = preferFront;
        return this;
    }

    /**
     * The order is: the currently opened id first, then the preferred side, then the other side.
     * An id can appear twice when the opened camera is also the preferred one.
     */
    private int[] getCamraIds() {
        return setFrontCameraDefault ? new int[]{mDevice.getOpenedCameraId(),
                CameraUtils.getFrontCameraId(), CameraUtils.getBackCameraId()} : new int[]{mDevice.getOpenedCameraId(),
                CameraUtils.getBackCameraId(), CameraUtils.getFrontCameraId()};
    }

    private boolean openCameraWithNotify(int id,boolean notify) {
        // Refuses to open a camera until both the activity and the surface are ready. This is what
        // makes openCamera and resume work in either order.
        if (!mActivityPrepared || !mSurfacePrepared) {
            Log.d(TAG, "activity or surface is not prepared, can't open camera.");
            return false;
        }
        Log.d(TAG, "ready to openCamera in device:" + mParams);
        if (!mDevice.openCamera(mParams, id)) {
            if(notify)
                notifyCameraError(id);
            return false;
        }
        // The converter exists only in software mode and is rebuilt only when it reports that it
        // needs to be recreated.
        if (mConverter != null && mConverter.needsRecreate()) {
            openConverter(notify);
        }
        setRecordState(STATE_PREPARED);
        return true;
    }

    private void openConverter(boolean notify){
        Log.d(TAG, "try to create converter");
        // Does nothing in hardware mode, because mConverter is null there. A creation failure is
        // reported only when notify is true.
        if(mConverter != null && !mConverter.createConverter(mParams, getCameraId())){
            if(notify)
                notifyError(ERR_SYSTEM, "Converter is not created.");
        }
    }

    private boolean closeCamera(boolean setState) {
        Log.d(TAG, "close camera,state:" + getRecordStateString(getRecordState()));
        // The converter is destroyed before the camera is closed, even if the close then fails.
        if(mConverter != null){
            mConverter.destroyConverter();
        }
        boolean result = mDevice.closeCamera();
        // The state becomes IDLE only if the close succeeded and the caller asked for it; a failed
        // close returns false and leaves the state unchanged.
        if (result) {
            if (setState) {
                setRecordState(STATE_IDLE);
            }
            return true;
        }
        return false;

    }

    protected boolean _startRecord() {
        if (isLive()) {
            Log.v(TAG, "start live recorder.");
        } else {
            Log.v(TAG, "start vod recorder.");
        }
        // Returns whether the muxer accepted the start. The encoder and the device are started
        // later, from onMuxStart.
        return mMuxer.startMuxing(mParams);
    }

    protected void _stopRecord() {
        if (isLive()) {
            Log.v(TAG, "stop live recorder");
        } else {
            Log.v(TAG, "stop vod recorder");
        }
        mDevice.stopRecord();
        mEncoder.stopEncode();
        mMuxer.stopMuxing();
    }

    /**
     * The public overload takes a pixel array; the private one takes a Bitmap. Both hand the frame
     * to the device to draw.
     */
    public void inputSecondFrameDecoded(int[] data,int width,int height){
        mDevice.drawPixels(data,width,height);
    }

    private void inputSecondFrameDecoded(Bitmap bitmap, int width, int height) {
        mDevice.drawBitmap(bitmap,width,height);
    }

    private void _startTimer() {
        Log.v(TAG, "start timer: " + mRecordTime);
        // Reports the current value at once, and the first tick follows 1000 ms later.
        notifyTime(mRecordTime);
        mHandler.postDelayed(mTimer, 1000);
    }

    private void _stopTimer() {
        Log.v(TAG, "stop timer");
        mHandler.removeCallbacks(mTimer);

        // 重置定时器为0
        if (mAutoResetTimer) {
            mRecordTime = 0;
        }
    }

    private void notifyCameraError(int id) {
        // A non-negative id names the camera that failed; -1 is the value openCameraInternal uses
        // when no camera opened at all. In live mode, notifyError may schedule a reconnect instead
        // of reporting the error.
        if (id >= 0) {
            notifyError(ERR_CAMERA, "can not camera by id: " + id);
        } else {
            notifyError(ERR_CAMERA, "can not any camera.");
        }
        setRecordState(STATE_ERROR);
    }

    /**
     * Sets blockState so the monitor does not see the intermediate PREPARED and RECORD_PREPARING
     * changes. The state is forced to PREPARED without being checked first, so the muxer can be
     * restarted from any state.
     */
    private void restartRecord() {
        Log.d(TAG, "开始重连......");
        blockState = true;
        setRecordState(STATE_PREPARED);
        if (_startRecord()) {
            setRecordState(STATE_RECORD_PREPARING);
        }
    }

    /**
     * Number of retries scheduled since the last reset, compared against MAX_CONNECT_COUNT.
     */
    private int reconnectCount = 0;
    /**
     * The limit starts at 0, so notifyError reports every error to the monitor until a larger
     * limit is set.
     */
    private int MAX_CONNECT_COUNT = 0;
    /**
     * While true, notifyState passes on only RECORDING. resetReconnectCounter clears it.
     */
    private boolean blockState = false;

    private void setMaxReconnectCount(int maxCount) {
        MAX_CONNECT_COUNT = maxCount;
    }

    private void resetReconnectCounter() {
        // Cancels any pending retry, zeroes the count and lets state notifications through again.
        // startRecord, stopRecord and a non-zero mux speed all call this.
        reconnectCounter.removeCallbacks(reconnectThread);
        reconnectCount = 0;
        blockState = false;
    }

    /**
     * A separate Handler for retries, bound like mHandler to the constructing thread's looper.
     */
    private Handler reconnectCounter = new Handler();
    private final Runnable reconnectThread = new Runnable() {

        @Override
        public void run() {
            restartRecord();
        }
    };

    private void notifyError(int err, String msg) {
        Log.d(TAG, "notifyError...reonnect count：" + reconnectCount);
        // A live error below the limit schedules one restart after 3000 ms and is not reported to
        // the monitor. Removing the callbacks first keeps at most one retry pending. With a limit
        // of 3, the first three errors schedule retries and the fourth reaches onError. Errors in
        // VOD mode are always reported.
        if (isLive() && reconnectCount < MAX_CONNECT_COUNT) {
            Log.d(TAG, "try to reconnect in 3 second," + reconnectCount + "times tried");
            reconnectCount++;
            reconnectCounter.removeCallbacks(reconnectThread);
            reconnectCounter.postDelayed(reconnectThread, 3000);
        } else if (mRecordMonitor != null) {
            mRecordMonitor.onError(getMode(), getCameraId(), err, msg);
        }
    }

    private void notifyState(int state) {
        if (mRecordMonitor != null) {
            // While a reconnect is in progress, only the change to RECORDING reaches the monitor.
            if (!blockState || state == STATE_RECORDING) {
                mRecordMonitor.onStateChanged(getMode(), getCameraId(), mOldState, state);
            }
        }
    }

    private void notifyFragment(String url) {
        if (mRecordMonitor != null) {
            mRecordMonitor.onFragment(getMode(), getCameraId(), url);
        }
    }

    private void notifyInfo(int what, int arg1, int arg2, Object obj) {
        if (mRecordMonitor != null) {
            mRecordMonitor.onInfo(what, arg1, arg2, obj);
        }
    }

    private void notifyTime(int second) {
        if (mRecordMonitor != null) {
            mRecordMonitor.onTimeUpdate(second);
        }
    }

    /**
     * Connects the encoder to its neighbours: used buffers go back to the device's pools, software
     * conversion goes to the converter, and encoded packets go to the muxer unless recording has
     * been stopped.
     */
    private EncoderManager.EncoderCallback mOnEncoderCallback = new EncoderManager.EncoderCallback() {

        @Override
        public void recycleVideoData(byte[] data) {
            mDevice.addCameraBuffer(data);
        }

        @Override
        public void recycleAudioData(byte[] data) {
            mDevice.recycleAudioBuffer(data);
        }

        @Override
        public boolean convert(byte[] i420,byte[] output) {
            // Returns false in hardware mode, where no converter exists.
            if (mConverter != null) return mConverter.convert(i420, output);
            else return false;
        }

        @Override
        public boolean onVideoEncode(int index, int addr, byte[] data, long time, long time2) {

            // Counted before the onStopped check, so frames dropped after a stop are included in
            // the sent-frames figure.
            frameCounter++;
            return onStopped ? false : mMuxer.sendVideo(index, addr, data, time, time2);
        }

        @Override
        public boolean onAudioEncode(int index, int addr, byte[] data, long time, long time2) {
            return onStopped ? false : mMuxer.sendAudio(index, addr, data, time, time2);
        }

        @Override
        public void onVideoSizeChange(int size, int rotation) {
            // Passing -1 keeps the current bitrate; the other two arguments go into
            // restartEncoder's width and height checks.
            restartEncoder(-1,size,rotation);
        }

        @Override
        public void onVideoUnEncode(byte [] data, long presentationTimeUs){
            // Hands unencoded frames straight to the native software encoder through the JNI
            // singleton.
            mJni.sendToNativeSoftEncoder(data, presentationTimeUs);
        }

        @Override
        public boolean isFrontCameraUsed() { return YfEncoderKit.this.isFrontCameraUsed();
        }

    };

    // Video frames sent to muxer/socket
    private int frameCounter = 0;
    private int lastFrameCounter = 0;
    private int frameAvailableCounter = 0;
    private int lastFrameAvailableCounter = 0;

    /**
     * Receives data from the device: raw video and audio are queued to the encoder, filtered video
     * that is already encoded goes straight to the muxer, and mux completion is passed on to the
     * muxer callback.
     */
    private DeviceManager.EncodeListener mOnDeviceCallback = new DeviceManager.EncodeListener() {

        @Override
        public void onVideoOrigData(byte[] data, int length, long timestamp) {
            frameAvailableCounter++;
            mEncoder.enqueueVideo(data, length, timestamp);
        }

        @Override
        public void onAudioOrigData(byte[] data, int length, long timestamp) {
            if (mAudioPaused)
                data = new byte[length];
            mEncoder.enqueueAudio(data, length, timestamp);
        }

        @Override
        public void onVideoSizeChange(int size, int rotation) {
            restartEncoder(-1,size,rotation);
        }

        @Override
        public boolean onVideoEncodeWithFilter(int index, int addr,
                                               byte[] data, long time) {
            frameCounter++;
            // The device's current frame PTS is used as the first timestamp, and the time passed
            // by the device as the second.
            return onStopped ? false : mMuxer.sendVideo(index, addr, data, mDevice.getFramePts(), time);
        }

        public void onMuxFinished(String url) {
            mOnMuxerCallback.onMuxFinished(url);
        }

        @Override
        public void onSurfaceFrameAvailable() {
            // Counts captured frames on the surface path, where no byte buffer passes through
            // onVideoOrigData.
            frameAvailableCounter++;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public long getFramePTS() {
            return mDevice.getFramePts();
        }
    };

    /**
     * Turns muxer events into pipeline actions: start moves the pipeline into RECORDING, errors
     * may stop it and trigger a reconnect, and a non-zero speed clears the reconnect state.
     */
    private MuxerCallbacks.MuxCallback mOnMuxerCallback = new MuxerCallbacks.MuxCallback() {

        @Override
        public void onMuxStart(String url) {
            // Cleared before the state check, so sending is re-enabled even when the start arrives
            // outside RECORD_PREPARING.
            onStopped = false;
            int state = YfEncoderKit.this.getRecordState();
            Log.v(TAG, "@@@@@@ onMuxStart: url=" + url + " state=" + YfEncoderKit.getRecordStateString(state));
            if (state != YfEncoderKit.STATE_RECORD_PREPARING) {
                Log.w(TAG, "mux start, but is not recorder preparing state now.");
                return;
            }
            // Statistics restart with each successful mux start. The encoder is started before the
            // device begins recording, and the timer starts after the state becomes RECORDING.
            frameCounter = 0;
            lastFrameCounter = 0;
            frameAvailableCounter = 0;
            encodeSpeedAbnormalCount = 0;
            framerateAbnormalCount = 0;
            pushSpeedAbnormalCount = 0;
            lastFrameAvailableCounter = 0;
            mEncoder.startEncode(mParams);
            mDevice.startRecord(mParams);
            setRecordState(YfEncoderKit.STATE_RECORDING);
            _startTimer();
        }

        @Override
        public void onMuxFinished(String url) {
            Log.v(TAG, "@@@@@@ onMuxFinished: url=" + url);
            notifyFragment(url);
        }

        @Override
        public void onInfo(int id, int what, int arg1, Object extra) {
            Log.v(TAG, "@@@@@@ onMuxonInfo: " + id + "," + what + "," + arg1 + "," + extra);
            notifyInfo(id, what, arg1, extra);
        }

        @Override
        public void onMuxError(int errCode, String errMsg) {
            Log.v(TAG, "@@@@@@ onMuxError: err=" + errCode + " msg="
                    + errMsg + " state="
                    + YfEncoderKit.getRecordStateString(getRecordState()));
            // A general mux error or a start failure stops recording first; other codes, such as
            // ERR_MUX_END, are only reported. In live mode, notifyError may then schedule
            // restartRecord.
            if (errCode == ERR_MUX || errCode == ERR_MUX_START) {
                stopRecord();
            }
            notifyError(errCode, errMsg);
        }

        @Override
        public void onMuxSpeed(int framerate) {
            // A non-zero framerate is taken as proof that data is flowing. It cancels any pending
            // retry and resets the count.
            if (framerate != 0) {
                resetReconnectCounter();
            }
        }

        @Override
        public void onMuxSuccess() { if (mRecordMonitor != null) mRecordMonitor.onServerConnected();
        }
        @Override
        public void needRestartEncoder(int bitrate,int size,int rotation) { restartEncoder(bitrate,size,rotation);
        }

        @Override
        public void onBufferHandleCallback(int index, int outSize, int cacheSize){
            // Passes the index and output size on, with 0 in place of the cache size.
            if (mRecordMonitor != null)
                mRecordMonitor.onBufferHandleCallback(index,outSize,0);
        }
        @Override
        public void onBufferMsCallback(int outSize){

        }
        @Override
        public void onBufferOverflow(){

        }
    };


    /**
     * With a non-zero level, the beauty filter is removed, the level is set to 0, and BEAUTY is
     * set again as the only filter, which also drops every other filter. With level 0, beauty is
     * simply removed. Both paths work only where removeFilter works, which means hardware encoding
     * with encoder type 0.
     */
    private boolean decreaseBeautyEffect() {
        if(BeautyConfig.level != 0){
            if(removeFilter(YfFilterType.BEAUTY)){
                BeautyConfig.level = 0;
                Log.d(TAG,"decrease filter effect:" + BeautyConfig.level);
                setFilter(YfFilterType.BEAUTY);
                return true;
            }
        }else{
            return removeFilter(YfFilterType.BEAUTY);
        }
        return false;
    }


    /**
     * Applies new encoder settings. A bitrate of 0 or less keeps the current one, and the size
     * changes only when both values are positive. In hardware mode the device params are reset; in
     * software mode the encoder is stopped and started again with the new params.
     */
    public void restartEncoder(int bitrate,int width,int height) {
        if (bitrate > 0) {
            currentBitrate = bitrate;
            mParams.setVideoBitrate(currentBitrate);
        }
        if(width > 0 && height > 0){
            // Keeps the current orientation. For example, with a current frame of 1280x720 and the
            // values 480 and 640, the frame becomes 640x480.
            if (mParams.frameWidth > mParams.frameHeight) {
                mParams.frameWidth = Math.max(width,height);
                mParams.frameHeight = Math.min(width,height);
            } else {
                mParams.frameWidth = Math.min(width,height);
                mParams.frameHeight = Math.max(width,height);
            }
            openConverter(true);
        }
        if(Config.hardwareEncode){
            Log.d(TAG, "reset gpu encoder");
            mDevice.resetParams(mParams);
        }else {
            Log.d(TAG, "reset encoder");
            mEncoder.stopEncode();
            mEncoder.startEncode(mParams);
        }
    }

    public long getFramePTS() {
        return mDevice.getFramePts();
    }

    boolean isLocalFile(String path) {
        // True only when something exists at that path on the local file system.
        return new File(path).exists();
    }

    private boolean isRecording(int state) {
        // RECORD_PREPARING counts as recording, so the mode cannot change and switchCamera keeps
        // the state while the muxer is still starting.
        return state == STATE_RECORD_PREPARING || state == STATE_RECORDING;
    }

    public static final String getRecordStateString(int state) {
        // Any value not listed, including STATE_UNKNOWN itself, gives "STATE_UNKNOWN".
        String stateStr = "STATE_UNKNOWN";
        switch (state) {
            case STATE_IDLE:
                stateStr = "STATE_IDLE";
                break;
            case STATE_PREPARED:
                stateStr = "STATE_PREPARED";
                break;
            case STATE_RECORD_PREPARING:
                stateStr = "STATE_RECORD_PREPARING";
                break;
            case STATE_RECORDING:
                stateStr = "STATE_RECORDING";
                break;
            case STATE_ERROR:
                stateStr = "STATE_ERROR";
                break;
            default:
                break;
        }
        return stateStr;
    }

    private void doTakePicture(DeviceManager.PhotoCallback photoCallback) {
        mDevice.takePicture(photoCallback);
    }

    /**
     * NONE marks an empty filter list: addFilter replaces it, and removeFilter stops when it finds
     * it.
     */
    public enum YfFilterType {
        NONE,
        BEAUTY,
        BEAUTY_LOW,
        BEAUTY_MID,
        LOGO
    }
}
