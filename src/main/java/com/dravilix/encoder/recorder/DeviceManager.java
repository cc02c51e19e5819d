/*
 * Drives an Android Camera and the microphone for a recording pipeline. setGLView has to come
 * before openCamera: openCamera configures preview size, format and focus and hands the camera to
 * the renderer only when a GL view is set, and closeCamera also calls into the renderer.
 * startRecord resets a shared PtsRecorder, starts an AudioRecordThread on a static handler thread
 * and turns on renderer capture. While recording is true, audio buffers and camera preview frames
 * both take timestamps from that one recorder and go to the EncodeListener. Flash, focus and zoom
 * calls edit the cached parameters and push them back through applyParameters, which refreshes the
 * cache from the camera.
 */
package com.dravilix.encoder.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dravilix.encoder.video.CaptureHelper;
import com.dravilix.encoder.video.render.BaseRenderer;
import com.dravilix.encoder.video.render.BaseRenderer.GlRenderer;
import com.dravilix.encoder.video.render.CameraRenderer;
import com.dravilix.encoder.video.render.SurfaceRenderer;
import com.dravilix.encoder.utils.BitmapUtils;
import com.dravilix.encoder.utils.CameraUtils;
import com.dravilix.encoder.utils.Config;
import com.dravilix.encoder.utils.Log;
import com.dravilix.encoder.utils.pool.ByteArrayPool;
import com.dravilix.encoder.widget.YfEncoderKit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceManager implements GlRenderer {

    /**
     * Shared by every instance: the audio read loop takes buffers from this pool, and
     * recycleAudioBuffer puts them back after the listener is done with them.
     */
    static final ByteArrayPool<byte[]> audioBufferPool = new ByteArrayPool<byte[]>(8);

    /**
     * Started once in the static initializer and not stopped here; its looper hosts every
     * AudioRecordThread, so audio reads run off the caller's thread.
     */
    private static final HandlerThread audioThread = new HandlerThread("audio_source");

    /**
     * Static copy of the open camera id, set in openCamera and reset to -1 in closeCamera;
     * openCamera compares it with the front camera id to decide mirroring input.
     */
    private static int activeCameraId = -1;
    /**
     * Starts at 26 and is overwritten by configureParameters with 26 when NV21 is chosen or 25
     * when YV12 is chosen; read through getPreviewFormat.
     */
    private static int previewFormat = 26;


    private Camera camera;
    private Camera.Parameters cameraParams;
    /**
     * Reset to -1 by closeCamera, so an openCamera call with the same id after a close opens the
     * camera again instead of being skipped.
     */
    private int cameraId = -1;
    /**
     * Unlike cameraId, not cleared by closeCamera, so it keeps the last id that was opened.
     */
    private int openedCameraId = -1;
    private GLSurfaceView glView;

    private BaseRenderer renderer;
    private EncodeListener listener;
    private PtsRecorder ptsRecorder = new PtsRecorder();

    private EncoderParams encodeParams = null;

    private AudioRecordThread audioRecorder;
    private boolean recording;
    private String outputPath = null;

    /**
     * Set when setMirror runs before a renderer exists; openCamera then applies mirrorEnabled once
     * setUpCamera has run and clears this flag.
     */
    boolean mirrorPending;
    boolean mirrorEnabled;

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.v("YfDeviceManager", "focus result:" + success + " " + camera);
        }
    };

    // 标识摄像头是否可用
    private boolean canTakePicture = true;

    /**
     * Recorded by takePicture so the callback can tell whether the shot came from the back camera.
     */
    private int pictureCameraId = 0;

    public interface PhotoCallback {
        public void onPhotoReady(Bitmap pic);
    }

    private PhotoCallback photoCallback;

    /**
     * Runs when the camera delivers the JPEG: it decodes the bytes, stops the preview, rotates by
     * 90 and passes the bitmap to the stored PhotoCallback, then restarts the preview. The preview
     * is restarted even when data is null.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            Log.i("YfDeviceManager", "myJpegCallback:" + "onPictureTaken...");

            Bitmap b = null;

            if (null != data) {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
                DeviceManager.this.camera.stopPreview();
                canTakePicture = false;
            }

            if (b != null && photoCallback != null) {
                // Both branches rotate by 90; they differ only in the third argument to
                // BitmapUtils.rotate, which is true for the back camera and false otherwise.
                if (pictureCameraId == CameraUtils.getBackCameraId()) {
                    // 竖屏旋转90度
                    b = BitmapUtils.rotate(90, b, true);
                    photoCallback.onPhotoReady(b);
                } else {

                    b = BitmapUtils.rotate(90, b, false);
                    photoCallback.onPhotoReady(b);
                }
                Log.i("YfDeviceManager", "camaraPicIv  setImageBitmap...");
            }
            DeviceManager.this.camera.startPreview();
            canTakePicture = true;

        }
    };

    static {
        audioThread.start();
    }

    public DeviceManager(EncodeListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for an OpenGL ES 2 context and picks the renderer from Config.useGlEncoder: a
     * CameraRenderer that calls back into this object when it is false, or a SurfaceRenderer wired
     * to the listener when it is true. In RENDERMODE_WHEN_DIRTY a frame is drawn only after
     * requestRender.
     */
    public void setGLView(GLSurfaceView glView) {
        this.glView = glView;
        glView.setEGLContextClientVersion(2);

        if (!Config.useGlEncoder) {
            renderer = new CameraRenderer(this);
        } else {
            renderer = new SurfaceRenderer(listener);
        }

        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glView.requestRender();

        renderer.attachView(glView);
    }

    /**
     * Returns false only when no camera is open. A recorder left over from an earlier call is
     * stopped first, so two audio loops never read at once.
     */
    public boolean startRecord(EncoderParams params) {
        boolean success = true;
        if (camera == null) {
            Log.w("YfDeviceManager", "can't start record, camera is not init.");
            success = false;
        } else {
            // Reset before audio starts, so the first audio sample or video frame becomes
            // timestamp 0.
            ptsRecorder.reset();

            if (audioRecorder != null) {
                audioRecorder.stop();
                audioRecorder = null;
            }

            // Bound to the static audio thread's looper, so its blocking read loop runs there once
            // start posts it.
            audioRecorder = new AudioRecordThread(audioThread.getLooper());
            audioRecorder.start(params);
            //视频开始采集
            renderer.setCapturing(true);
            recording = true;
        }
        return success;
    }

    /**
     * Passes new encoder settings, such as bitrate, to the live renderer; nothing happens before
     * setGLView has created one.
     */
    public void resetParams(EncoderParams encodeParams) {
        if(renderer != null){
            Log.d("YfDeviceManager","reset params:" + encodeParams.videoBitrate);
            renderer.updateParams(encodeParams);
        }
    }

    /**
     * Renderer capture is turned off before the audio recorder stops. Clearing recording makes
     * onAudioData and onVideoData stop forwarding to the listener.
     */
    public void stopRecord() {
        if (camera == null) {
            Log.d("YfDeviceManager", "camera is not open, no need stop record.");
            return;
        }

        // 视频停止采集
        renderer.setCapturing(false);

        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder = null;
        }

        recording = false;

        ptsRecorder.logStats();
    }

    /**
     * The return value is Config.useGlEncoder, not a report on whether the filters were applied.
     */
    public boolean setFilters(YfEncoderKit.YfFilterType... filterTypes) {
        renderer.setFilters(filterTypes);
        return Config.useGlEncoder;
    }

    /**
     * Resumes only video capture on the renderer; audio keeps running from startRecord. After
     * stopRecord, recording is false, so this returns false.
     */
    public boolean continueRecord(EncoderParams params) {
        boolean success = false;
        Camera camera = this.camera;
        Log.d("YfDeviceManager", "continueRecord.!!!");
        if (camera == null) {
            Log.w("YfDeviceManager", "can't continue record, camera is not init.");
        } else if (!recording) {
            Log.w("YfDeviceManager", "state error.");
        } else {
            renderer.setCapturing(true);
            success = true;
        }
        return success;
    }

    /**
     * stopRecord runs before closeCamera because stopRecord returns early once the camera has been
     * cleared.
     */
    public void release() {
        stopRecord();
        closeCamera();
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Reads fresh parameters from the camera instead of the cache; 0 when no camera is open.
     */
    public int getMaxZoom() {
        return camera != null ? camera.getParameters().getMaxZoom() : 0;
    }

    public int getZoom() {
        return camera != null ? camera.getParameters().getZoom() : 0;
    }

    public int getOpenedCameraId() {
        return openedCameraId;
    }

    /**
     * Uses the cached parameters, which are null whenever no camera is open.
     */
    public boolean isFlashSupported() {
        Camera.Parameters params = cameraParams;
        if (params == null) {
            return false;
        }
        return CameraUtils.supportsFlash(params);
    }

    /**
     * Whether the open camera's flash is lit as a torch; false with no camera parameters.
     */
    public boolean isFlashOn() {
        Camera.Parameters params = cameraParams;
        return params != null && Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode());
    }

    public boolean isFocusSupported() {
        Camera.Parameters params = cameraParams;
        if (params == null) {
            return false;
        }
        return CameraUtils.supportsFocus(params);
    }

    /**
     * The mode string comes from CameraUtils for the requested state; the result is whatever
     * applyParameters reports, and false when no camera is open or an exception occurs.
     */
    public boolean setFlashMode(boolean on) {
        boolean success = false;
        Camera camera = this.camera;
        Camera.Parameters params = cameraParams;
        if (camera == null || params == null) {
        } else {
            try {
                params.setFlashMode(CameraUtils.getFlashMode(params, on));
                success = applyParameters(camera, params);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Clears focus areas and restores an automatic mode, then cancels any focus run in progress.
     * The result of applyParameters is ignored here, so true means only that nothing threw.
     */
    public boolean resetAutoFocus() {
        boolean success = true;
        Camera camera = this.camera;
        Camera.Parameters params = cameraParams;
        if (camera == null || params == null) {
            success = false;
        } else {
            try {
                configureFocus(true, null, params);
                applyParameters(camera, params);
                camera.cancelAutoFocus();
            } catch (Throwable ex) {
                success = false;
                ex.printStackTrace();
            }
        }
        return success;
    }

    /**
     * A null or empty rect becomes a 400 by 400 area at the centre of the camera's -1000 to 1000
     * area coordinates. Any running focus is cancelled before the touch area and mode are applied,
     * and a new autoFocus run is started whose callback only logs the result.
     */
    public boolean autoFocusAt(Rect focusRect) {
        boolean success = false;
        Camera camera = this.camera;
        Camera.Parameters params = cameraParams;
        if (camera == null || params == null) {
        } else {
            if (focusRect == null || focusRect.isEmpty()) {
                focusRect = new Rect(-200, -200, 200, 200);
            }
            try {
                camera.cancelAutoFocus();
                configureFocus(false, focusRect, params);
                applyParameters(camera, params);
                camera.autoFocus(autoFocusCallback);
                success = true;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Cancels focus, clamps and applies the zoom, and then refocuses. It returns true even when
     * the device has no zoom, as long as nothing throws.
     */
    public boolean setZoom(int zoom) {
        boolean success = false;
        Camera camera = this.camera;
        Camera.Parameters params = cameraParams;
        if (camera == null || params == null) {
        } else {
            try {
                camera.cancelAutoFocus();
                if (applyZoom(params, zoom)) {
                    applyParameters(camera, params);
                }
                camera.autoFocus(autoFocusCallback);
                success = true;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }

    public void stopRender() {
        if (renderer != null) {
            renderer.stopRender();
        }
    }

    /**
     * A request for the id that is already open is skipped, but encodeParams is still replaced.
     * Any failure inside closes the camera again and returns false. Example: a sensor that reports
     * orientation 90 leaves params.videoMode at 90 before the renderer is set up.
     */
    public boolean openCamera(EncoderParams params, int cameraId) {
        boolean success = true;
        this.encodeParams = params;
        if (this.cameraId == cameraId) {
            Log.v("YfDeviceManager", "camera has opened:" + cameraId);
        } else {
            try {
                // The previous camera must be released before Camera.open, because an open camera
                // cannot be opened a second time.
                closeCamera();
                Camera camera = Camera.open(cameraId);
                // 打开相机,保存camera及其参数
                this.camera = camera;
                Camera.Parameters parameters = camera.getParameters();
                cameraParams = parameters;
                this.cameraId = cameraId;
                this.openedCameraId = cameraId;
                //保存摄像头id
                activeCameraId = cameraId;
                Log.d("YfDeviceManager", "open camera:" + cameraId + "___" + cameraParams.getSupportedFocusModes().contains("continuous-video"));
                // With no GL view, the camera is opened and its parameters cached, but it is
                // neither configured nor given to a renderer.
                if (glView != null) {
                    configureParameters(parameters, params, cameraId);
                    applyParameters(camera, parameters);
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(this.cameraId, cameraInfo);
                    // The sensor orientation is written into params.videoMode, and the renderer
                    // reads it through setUpCamera.
                    params.videoMode = cameraInfo.orientation;
                    Log.d("YfDeviceManager","相机本身的角度:"+params.videoMode);
                    boolean isFront = false;
                    if (activeCameraId == CameraUtils.getFrontCameraId()) {
                        isFront = true;
                    }
                    if (activeCameraId == CameraUtils.getFrontCameraId()) {
                        isFront = true;
                    }
                    Log.d("YfDeviceManager", "setUpCamera!!!");
                    renderer.setUpCamera(camera, isFront, params, Config.useGlEncoder);
                    // Mirroring that was asked for before a renderer existed is applied only now,
                    // after setUpCamera.
                    if (mirrorPending) {
                        mirrorPending = false;
                        renderer.setMirror(mirrorEnabled, Config.useGlEncoder);
                    }
                    // Cancels any autofocus left running before the newly configured focus mode
                    // takes over.
                    camera.cancelAutoFocus();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                closeCamera();
                success = false;
            }
        }
        return success;
    }

    /**
     * The choice is stored in every case, so openCamera can reapply it when it was deferred.
     */
    public void setMirror(boolean enabled) {
        mirrorEnabled = enabled;
        if(renderer != null){
            renderer.setMirror(enabled,Config.useGlEncoder);
        }else{
            mirrorPending = true;
        }
    }

    public static final int getPreviewFormat() {
        return previewFormat;
    }

    /**
     * Both draw calls are ignored until setGLView has created a renderer.
     */
    public void drawPixels(int[] data, int width, int height) {
        if (renderer != null) {
            renderer.drawPixels(data, width, height);
        }
    }

    public void drawBitmap(Bitmap bitmap, int width, int height) {
        if (renderer != null) {
            renderer.drawBitmap(bitmap, width,height);
        }
    }

    /**
     * Stops the preview and renderer capture and detaches the preview texture before release, then
     * clears the camera, cached parameters and both ids. openedCameraId is kept. It returns true
     * whether or not a camera was open.
     */
    public boolean closeCamera() {
        Camera camera = this.camera;
        if (camera != null) {
            camera.stopPreview();
            renderer.setCapturing(false);
            try {
                camera.setPreviewTexture(null);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            camera.release();
            Log.v("YfDeviceManager", "close camera:" + cameraId);
            this.camera = null;
            cameraParams = null;
            cameraId = -1;
            activeCameraId = -1;
        }
        return true;
    }

    /**
     * Returns an audio buffer that onAudioData handed to the listener, so the read loop can use it
     * again.
     */
    public void recycleAudioBuffer(byte[] buffer) {
        audioBufferPool.release(buffer);
    }

    /**
     * Queues the buffer for the camera's preview callbacks; when no camera is open the buffer is
     * dropped.
     */
    public void addCameraBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    /**
     * The finally block refreshes cameraParams from the camera, so the cache reflects what the
     * driver accepted even when setParameters throws. The fps range is read back only for logging.
     */
    private boolean applyParameters(Camera camera, Camera.Parameters parameters) {
        boolean success = true;
        try {
            camera.setParameters(parameters);
            // YfDebug
            int[] range = new int[2];
            camera.getParameters().getPreviewFpsRange(range);
            Log.d("YfDeviceManager", "摄像头帧率:" + range[0] + "," + range[1]);
        } catch (Throwable ex) {
            success = false;
            ex.printStackTrace();
        }
        finally {
            cameraParams = camera.getParameters();
        }
        return success;
    }

    /**
     * Sorts the list in place, smallest first, so later matches overwrite earlier ones and the
     * largest match wins. The first pass accepts only sizes at least 1280 by 720 whose ratio
     * equals the target exactly as floats; for example, 1920x1080 replaces 1280x720. The second
     * pass applies no minimum and looks for exactly 4:3. The result is null when neither pass
     * finds a size.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes, float ratio) {
        Collections.sort(sizes, new SizeComparator());
        Camera.Size size = null;
        for (Camera.Size s : sizes) {
            Log.d("YfDeviceManager", "size:" + s.width + "___" + s.height);
            if (s.width < 1280 || s.height < 720) {
                continue;
            }
            float ratio2 = 1.0F * s.width / s.height;
            float dratio = ratio2 - ratio;
            if (dratio == 0) {
                size = s;
            }
        }

        //当完全匹配目标比例的分辨率没找到的时候，找到匹配4:3的分辨率
        if (size == null) {
            for (Camera.Size s : sizes) {
                float ratio2 = 1.0F * s.width / s.height;
                if (ratio2 == 4f / 3f) {
                    size = s;
                }
            }
        }

        return size;
    }

    /**
     * The requested size is used only when it is both a supported picture size and a supported
     * preview size. Otherwise each is set to a 16:9 pick from its own supported list (1.7777778
     * is 16/9), and params is updated to match the preview pick.
     */
    private void configureParameters(Camera.Parameters parameters, EncoderParams params, int cameraId) {
        // This format is replaced further down when the camera supports NV21 or YV12.
        parameters.setPreviewFormat(params.colorFormat);
        List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
        boolean flagPic = false;
        boolean flagPre = false;
        for (int m = 0; m < picSizes.size(); m++) {
            if (picSizes.get(m).width == params.previewWidth && picSizes.get(m).height == params.previewHeight) {
                parameters.setPictureSize(params.previewWidth, params.previewHeight);
                flagPic = true;
            }
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (int j = 0; j < sizes.size(); j++) {
            Log.d("YfDeviceManager", sizes.get(j).width + "---------------" + sizes.get(j).height);
            if (sizes.get(j).width == params.previewWidth && sizes.get(j).height == params.previewHeight) {
                parameters.setPreviewSize(params.previewWidth, params.previewHeight);
                Log.d("YfDeviceManager", params.previewWidth + ",---" + params.previewHeight);
                flagPre = true;
            }
        }

        // Used when the requested size is missing from either list; a single miss replaces both
        // sizes.
        if ((!flagPre) || (!flagPic)){
            Camera.Size size = chooseSize(sizes, 1.7777778F);
            Camera.Size picSize = chooseSize(picSizes, 1.7777778F);
            Log.d("YfTestCameraActivityTag", size.width + "," + size.height);
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPictureSize(picSize.width, picSize.height);
            // params is written back so later users of previewWidth and previewHeight match the
            // preview actually chosen.
            params.previewWidth = size.width;
            params.previewHeight = size.height;
        }

        // 设置何种模式,自动对焦,一直对焦,自动对焦一次
        if (params.outputUrl != null) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                // The continuous-video focus mode is set only when the camera supports it.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
        }
        //获取帧率
        List<int[]> range = parameters.getSupportedPreviewFpsRange();
        // The supported fps ranges are only logged; none of them is selected.
        if (range != null) {
            Log.d("YfDeviceManager", "range:" + range.size());
            for (int i = 0; i < range.size(); i++) {
                int[] fps = range.get(i);
                for (int t = 0; t < fps.length; t++) {
                    Log.d("YfDeviceManager", "YfDeviceManager" + fps[t]);
                }
            }
        }

        // 设置帧率
        parameters.setPreviewFrameRate(params.frameRate);
        if ("honor".equalsIgnoreCase(Build.BRAND) ||
                "huawei".equalsIgnoreCase(Build.BRAND) ||
                "MI 2".equalsIgnoreCase(Build.MODEL)) {

        }

        // Stabilization, auto white balance and auto antibanding are each turned on only when the
        // camera lists them.
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(true);
        }
        List<String> list = parameters.getSupportedWhiteBalance();
        if (list != null && list.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        list = parameters.getSupportedAntibanding();
        if (list != null && list.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
        List<Integer> formatList = parameters.getSupportedPreviewFormats();
        // NV21 is preferred over YV12; when neither is supported, the format from
        // params.colorFormat stays and previewFormat keeps its earlier value.
        if (formatList.contains(ImageFormat.NV21)) {
            previewFormat = 26;
            parameters.setPreviewFormat(ImageFormat.NV21);
        } else if (formatList.contains(ImageFormat.YV12)) {
            previewFormat = 25;
            parameters.setPreviewFormat(ImageFormat.YV12);
        }

        // 针对部分三星机型设置 cam_mode
        if ("GT-N7100".equals(Build.MODEL) || "GT-I9308".equals(Build.MODEL) || "GT-I9300".equals(Build.MODEL)) {
            parameters.set("cam_mode", 1);
        }
    }

    /**
     * In auto mode, any focus areas are cleared and the mode comes from
     * CameraUtils.getAutoFocusMode. Otherwise one area with weight 1000, the highest the API
     * allows, is set, and the mode comes from getTouchFocusMode. Areas are written only when the
     * device supports at least one, and the mode is left alone when the helper returns null.
     */
    private void configureFocus(boolean auto, Rect focusRect, Camera.Parameters params) {
        if (auto) {
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(null);
            }
            String focusMode = CameraUtils.getAutoFocusMode(params);
            Log.d("YfDeviceManager", "auto focus mode:" + focusMode);
            if (focusMode != null) {
                params.setFocusMode(focusMode);
            }
        } else {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(focusRect, 1000));
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(areas);
            }
            String focusMode = CameraUtils.getTouchFocusMode(params);
            if (focusMode != null) {
                params.setFocusMode(focusMode);
            }
        }
    }

    /**
     * Clamps the request to the range 0 to getMaxZoom: with a maximum of 30, a request of 50
     * becomes 30 and -5 becomes 0. It returns true whenever zoom is supported, even if the value
     * does not change.
     */
    private boolean applyZoom(Camera.Parameters params, int zoom) {
        boolean changed = false;
        Log.v("YfDeviceManager", "zoom supported: " + params.isZoomSupported());
        Log.v("YfDeviceManager", "smooth zoom supported: " + params.isSmoothZoomSupported());
        if (params.isZoomSupported()) {
            Log.v("YfDeviceManager", "max zoom: " + params.getMaxZoom());
            Log.v("YfDeviceManager", "current zoom: " + params.getZoom());
            zoom = Math.max(0, Math.min(zoom, params.getMaxZoom()));
            Log.v("YfDeviceManager", "new current zoom: " + params.getZoom());
            params.setZoom(zoom);
            changed = true;
        }
        return changed;
    }

    /**
     * Called on the audio thread for each read. The first positive length fixes PtsRecorder's
     * static durations once; the data is forwarded only while recording.
     */
    void onAudioData(byte[] data, int length) {
        PtsRecorder.initDurations(length);
        if (recording) {
            long pts = ptsRecorder.nextPts();
            listener.onAudioOrigData(data, length, pts);
        }
    }

    /**
     * Shares one ptsRecorder with audio, so video and audio timestamps come from the same time
     * base.
     */
    private void onVideoData(byte[] data, int length) {
        if (recording) {
            long pts = ptsRecorder.nextPts();
            listener.onVideoOrigData(data, length, pts);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        onVideoData(data, data.length);
    }

    /**
     * Advances the same counter as the audio and video paths, so a call made before any data
     * arrives sets the time base.
     */
    public long getFramePts() {
        return ptsRecorder.nextPts();
    }


    /**
     * A Handler on the static audio thread that posts itself as a Runnable; run holds that thread
     * in a blocking read loop until stop clears running.
     */
    final class AudioRecordThread extends Handler implements Runnable {
        private AudioRecord recorder;
        private volatile boolean running;

        public AudioRecordThread(Looper looper) {
            super(looper);
        }

        /**
         * Ignored while a loop is running. If creating or starting the AudioRecord throws, running
         * stays false and nothing is posted.
         */
        public void start(EncoderParams params) {
            if (!running) {
                try {
                    recorder = createRecord(params);
                    recorder.startRecording();
                    running = true;
                    post(this);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void stop() {
            if (running) {
                // Removing callbacks does not interrupt a loop that is already running; it ends
                // once running goes false, and the recorder is released on the audio thread
                // after the loop has returned.
                running = false;
                removeCallbacksAndMessages(null);
                final AudioRecord stopped = recorder;
                try {
                    stopped.stop();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            stopped.release();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // run keeps its own local reference to the recorder, so clearing the field here
                // does not affect a loop still in progress.
                recorder = null;
            }
        }

        @Override
        public void run() {
            // A local copy is taken so the loop keeps reading from the same AudioRecord even after
            // stop clears the field.
            AudioRecord recorder = this.recorder;
            if (recorder != null) {
                try {
                    while (running) {
                        // The pool may be empty; a fresh 4096-byte array is allocated then. Only
                        // reads that return data are handed on.
                        byte[] buffer = audioBufferPool.acquire();
                        if (buffer == null) {
                            buffer = new byte[4096];
                        }
                        int length = recorder.read(buffer, 0, 4096);
                        if (length > 0) {
                            onAudioData(buffer, length);
                        }
                        Thread.yield();
                    }
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }

                Log.i("YfDeviceManager", "read audio data finished");
            }
        }

        /**
         * The minimum buffer size reported for these settings is also used as the record buffer,
         * with the same three values passed to both calls.
         */
        private AudioRecord createRecord(EncoderParams params) {
            int minBufferSize = AudioRecord.getMinBufferSize(params.audioSampleRate, params.audioBitsPerSample, params.audioFormat);
            // The first AudioRecord argument, the audio source, is the microphone.
            return new AudioRecord(MediaRecorder.AudioSource.MIC, params.audioSampleRate, params.audioBitsPerSample,
                    params.audioFormat, minBufferSize);
        }
    }

    /**
     * Recording to a file is carried out by the renderer with a CaptureHelper built from these
     * arguments.
     */
    public void startRecordingToFile(File path, CaptureHelper.RecordListener listener, Context context) {
        renderer.startCapture(new CaptureHelper(path, listener, context));
    }

    /**
     * DeviceManager itself calls only onAudioOrigData and onVideoOrigData, with timestamps from
     * its PtsRecorder, and passes the listener to SurfaceRenderer.
     */
    public interface EncodeListener {

        void onAudioOrigData(byte[] data, int length, long pts);

        void onVideoOrigData(byte[] data, int length, long pts);

        void onVideoSizeChange(int width, int height);

        void onSurfaceFrameAvailable();

        boolean onVideoEncodeWithFilter(int track, int offset, byte[] data, long pts);

        Context getContext();

        long getFramePTS();
    }

    /**
     * Nothing happens when no camera is open or a picture is still being handled. The callback and
     * camera id are stored after takePicture returns, and an exception from takePicture is only
     * printed.
     */
    public void takePicture(PhotoCallback photoCallback) {
        if (canTakePicture) {
            if (camera != null) {
                Log.i("YfDeviceManager", "doTakePicture..." );
                try {
                    camera.takePicture(null, null, pictureCallback);
                    this.photoCallback = photoCallback;
                    pictureCameraId = getCameraId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Orders sizes by width, then by height, from smallest to largest.
     */
    private class SizeComparator implements Comparator {

        /**
         * Raw Comparator, so both arguments are cast to Camera.Size. Example: 1280x720 against
         * 1280x960 has equal widths and returns -1 on height.
         */
        @Override
        public int compare(Object o1, Object o2) {
            return compareSizes((Camera.Size) o1, (Camera.Size) o2);
        }

        public int compareSizes(Camera.Size size1, Camera.Size size2) {
            if (size1.width != size2.width) {
                return size1.width < size2.width ? -1 : 1;
            }
            if (size1.height != size2.height) {
                return size1.height < size2.height ? -1 : 1;
            }
            return 0;
        }
    }
}
