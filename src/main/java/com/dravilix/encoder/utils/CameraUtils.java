package com.dravilix.encoder.utils;

import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * Camera lookups and the SDK's file locations and native library names.
 */
public class CameraUtils {
	/**
	 * Where captured pictures go; set by YfEncoderKit.
	 */
	public static String captureDir;

	/**
	 * Where vod recordings go.
	 */
	public static String recordDir = Environment.getExternalStorageDirectory().getPath() + "/dravilix/record";

	/**
	 * Only stores the path; the directory is not created here.
	 */
	public static void setCaptureDir(String dir) {
		captureDir = dir;
	}

	public static String getVodDirectory() {
		return recordDir;
	}

	/**
	 * The file a vod session is recorded to, named after the session id.
	 */
	public static String getRecordPath(String sessionId) {
		// The session id is used as the file name unchanged; id s1 gives
		// .../dravilix/record/s1.mp4. The directory is not created here.
		return recordDir + File.separator + sessionId + ".mp4";
	}

	/**
	 * The native libraries RecorderJni loads: the codec library first, then the recorder that
	 * links against it.
	 */
	public static String getExtLibName() {
		return "yfext";
	}

	public static String getLibName() {
		return "yfrecorder";
	}

	public static int getFrontCameraId() {
		// -1 when the device has no front camera.
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static int getBackCameraId() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Returns the first camera facing that way, or -1 when there is none.
	 */
	private static int findCamera(int facing) {
		// One CameraInfo is reused; getCameraInfo overwrites it for each id.
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Camera ids run from 0 to getNumberOfCameras() - 1.
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) {
				return id;
			}
		}
		return -1;
	}

	/**
	 * Switching needs both a front and a back camera.
	 */
	public static boolean isSwitchable() {
		// Each check walks the camera list again; nothing is cached.
		return getFrontCameraId() >= 0 && getBackCameraId() >= 0;
	}

	/**
	 * The sensor orientation in degrees of the front or back camera; 0 when there is no such
	 * camera.
	 */
	public static int getOrientation(boolean front) {
		int id = front ? getFrontCameraId() : getBackCameraId();
		if (id < 0) {
			return 0;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		// Degrees the image must be turned clockwise to be upright: 0, 90, 180 or 270.
		return info.orientation;
	}

	public static int getCameraRotation(boolean front) {
		// Same value as getOrientation; the display's rotation is not taken into account.
		return getOrientation(front);
	}

	public static boolean supportsFlash(Camera.Parameters params) {
		// The list is null when the camera has no flash. Only torch counts, because getFlashMode
		// switches to torch.
		List<String> modes = params.getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * The flash stays lit as a torch while on, since frames are taken from the preview.
	 */
	public static String getFlashMode(Camera.Parameters params, boolean on) {
		// params is not consulted, so this returns torch whether or not it is supported; see
		// supportsFlash.
		return on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
	}

	public static boolean supportsFocus(Camera.Parameters params) {
		// Only plain auto mode counts as focus support, even when continuous modes exist.
		List<String> modes = params.getSupportedFocusModes();
		return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	/**
	 * Continuous focus for video first, then for pictures, then a single auto focus; null when
	 * the camera has none of them.
	 */
	public static String getAutoFocusMode(Camera.Parameters params) {
		List<String> modes = params.getSupportedFocusModes();
		if (modes == null) {
			return null;
		}
		if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		}
		if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		}
		if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			return Camera.Parameters.FOCUS_MODE_AUTO;
		}
		return null;
	}

	/**
	 * A touch focuses once on the touched area, which needs the auto mode.
	 */
	public static String getTouchFocusMode(Camera.Parameters params) {
		List<String> modes = params.getSupportedFocusModes();
		// Null when auto is unsupported; touch focus then has no mode to use.
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			return Camera.Parameters.FOCUS_MODE_AUTO;
		}
		return null;
	}
}
