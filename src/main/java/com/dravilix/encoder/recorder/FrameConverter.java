/*
 * Holds the crop, rotation, flip and pixel-format settings for a native frame converter and
 * applies them to camera frames. createConverter records the settings through saveParams and then
 * asks RecorderJni to build the native converter. convert passes the stored settings to
 * transformData on each call and does nothing until creation has succeeded. updateFlip recomputes
 * rotation and flip for the current camera orientation but changes the live settings only while
 * the front camera is in use.
 */
package com.dravilix.encoder.recorder;

import com.valrirel.fangyan.core.shooting.jni.RecorderJni;
import com.dravilix.encoder.utils.CameraUtils;
import com.dravilix.encoder.utils.Log;
import com.dravilix.encoder.widget.YfEncoderKit;

public class FrameConverter{
    private int srcWidth;
    private int srcHeight;
    private int srcFormat;
    private int dstFormat;
    private int rotation;
    private int flip;
    private int outWidth;
    private int outHeight;
    private int offsetX;
    private int offsetY;
    /**
     * -1 until updateFlip runs. After that it is kept across createConverter calls, so a flip
     * choice survives a converter rebuild.
     */
    private int flipMode = -1;

    private int baseRotation;
    private boolean cameraMatches;
    private boolean frontCamera;

    private RecorderJni recorder;

    public FrameConverter(YfEncoderKit service) {
        recorder = RecorderJni.getInstance();
    }

    public boolean needsRecreate() {
        Log.d("Yf_Converter", "needRecreate:" + (!converterCreated && converterInited));
        // True after a failed createConverter, or after destroyConverter following an attempt;
        // false before any attempt.
        return !converterCreated && converterInited;
    }

    private boolean converterCreated;
    private boolean converterInited;

    /**
     * @param isFlip 是否翻转
     */
    public void updateFlip(boolean isFlip) {
        Log.d("Yf_Converter", "setFlip:" + isFlip);
        // Example: the front camera at orientation 90 gives rotation 0 and flip 1 with isFlip
        // true, or 180 and 0 with isFlip false. The back camera keeps 90 or 270 and only toggles
        // flip.
        int orien = CameraUtils.getOrientation(true);
        if (frontCamera) {
            if (orien == 90) {
                baseRotation = isFlip ? 0 : 180;
                flipMode = isFlip ? 1 : 0;
            } else {
                baseRotation = isFlip ? 180 : 0;
                flipMode = isFlip ? 1 : 0;
            }
        } else {
            if (orien == 90) {
                baseRotation = 90;
                flipMode = isFlip ? 1 : 0;
            } else {
                baseRotation = 270;
                flipMode = isFlip ? 1 : 0;
            }
        }
        Log.d("Yf_Converter", "setFlip result:" + baseRotation + "," + flipMode);
        // Otherwise the values wait in baseRotation and flipMode until saveParams applies them for
        // a front camera.
        if (cameraMatches) {
            flip = flipMode;
            rotation = baseRotation;
            Log.d("Yf_Converter", "setFlip result instance:" + baseRotation + "," + flipMode);
        }
    }

    private void saveParams(int srcWidth, int srcHeight, int srcFormat,
            int dstFormat, boolean isFlip, boolean cameraMatches, int outWidth,
            int outHeight, int offsetX, int offsetY) {
        Log.d("Yf_Converter", "saveConverterParams!");
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.srcFormat = srcFormat;
        this.dstFormat = dstFormat;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // frontCamera holds cameraMatches, which createConverter fills from the front camera id.
        this.frontCamera = cameraMatches;
        this.cameraMatches = cameraMatches;
        CameraUtils.getOrientation(cameraMatches);
        // isFlip carries the low-latency setting from createConverter. The front camera always
        // takes the updateFlip result, run with true first if it has never run. The back camera
        // gets rotation 0 with low latency or 90 without, and is never flipped.
        if (isFlip) {
            if (cameraMatches) {
                if (flipMode == -1) {
                    updateFlip(true);
                }
                flip = flipMode;
                rotation = baseRotation;
            } else {
                rotation = 0;
                flip = 0;
            }
        } else if (cameraMatches) {
            if (flipMode == -1) {
                updateFlip(true);
            }
            flip = flipMode;
            rotation = baseRotation;
        } else {
            rotation = 90;
            flip = 0;
        }
        Log.d("Yf_Converter", "final flip & rotation:" + rotation + "," + flip);
    }

    public boolean createConverter(EncoderParams param, int cameraID) {
        boolean ret = false;
        if (converterCreated) {
            destroyConverter();
            Log.d("Yf_Converter", "destroy converter");
        }
        try {
            // Offsets centre the output in the preview: a 1280x720 preview with 640x480 frames
            // gives offsetX 320 and offsetY 120. The destination format comes from RecorderJni
            // only for encoder type 0; other types pass 0.
            saveParams(param.previewWidth,
                    param.previewHeight,
                    RecorderJni.getSrcFormat(),
                    param.getEncoderType() == 0 ? RecorderJni
                            .getDstFormat() : 0,
                    param.enableLowLatency,
                    cameraID == CameraUtils.getFrontCameraId(),
                    param.frameWidth,
                    param.frameHeight,
                    (param.previewWidth - param.frameWidth) / 2,
                    (param.previewHeight - param.frameHeight) / 2
                    );
            // The native converter is built with the flip from RecorderJni.getFlip, while convert
            // later passes the rotation and flip stored by saveParams.
            ret = recorder.createConverter(
                    param.previewWidth,
                    param.previewHeight,
                    RecorderJni.getSrcFormat(),
                    param.getEncoderType() == 0 ? RecorderJni
                            .getDstFormat() : 0,
                    RecorderJni.getFlip(param.enableLowLatency,
                            cameraID == CameraUtils.getFrontCameraId()),
                    param.frameWidth,
                    param.frameHeight,
                    (param.previewWidth - param.frameWidth) / 2,
                    (param.previewHeight - param.frameHeight) / 2
                    );
        } catch (Throwable e) {
            Log.d("Yf_Converter", "converter start error:" + e);
            e.printStackTrace();
            ret = false;
        }
        // Marked as inited even after a failure, which is what lets needsRecreate report it.
        converterInited = true;
        converterCreated = ret;
        Log.d("Yf_Converter", "converter start result:" + ret);
        return ret;
    }

    public boolean destroyConverter() {
        boolean ret = false;
        try {
            // Returns true even when nothing was created; it returns false only if the native call
            // throws.
            if (converterCreated) {
                recorder.destroyConverter();
                converterCreated = false;
            }
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean convert(byte[] src, byte[] dst) {
        boolean ret = false;
        try {
            // Returns false and leaves dst untouched when no converter exists; it also returns
            // false if the native call throws.
            if (converterCreated) {
                recorder.transformData(
                        srcWidth,
                        srcHeight,
                        srcFormat,
                        dstFormat,
                        rotation,
                        flip,
                        outWidth,
                        outHeight,
                        offsetX,
                        offsetY,
                        src,
                        dst
                        );
                ret = true;
            } else {
                Log.d("Yf_Converter", "converter is not created!");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

}
