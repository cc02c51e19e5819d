package com.dravilix.encoder.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * Settings shared by the whole encoder SDK.
 */
public class Config {
	/**
	 * Read once when the class loads.
	 */
	public static final int sdkVersion = Build.VERSION.SDK_INT;

	/**
	 * Set by YfEncoderKit from the caller's request and the device's abilities.
	 */
	public static boolean hardwareEncode = false;

	/**
	 * 16:9 preview by default; false gives 4:3.
	 */
	public static boolean wideScreen = true;

	/**
	 * Frames are encoded from the GL surface wherever the device can do that: API 18 (MediaCodec
	 * input surfaces) and an AVC encoder.
	 */
	public static boolean useGlEncoder = sdkVersion >= 18 && !isHardwareBlocked();

	/**
	 * When on, every session is given encoder type 1 at 15 frames per second (see
	 * EncoderParams); off in this build.
	 */
	private static final boolean FORCE_HARDWARE_ENCODER = false;

	public static boolean isForceHardwareEncoder() {
		return FORCE_HARDWARE_ENCODER;
	}

	/**
	 * Hardware encoding is blocked on a device that offers no AVC (H.264) encoder.
	 */
	public static boolean isHardwareBlocked() {
		// Any failure while listing codecs falls through to true, so hardware encoding counts as
		// blocked.
		try {
			MediaCodecInfo[] infos;
			// From API 21 the list object is used, and REGULAR_CODECS limits it to codecs for
			// regular use.
			if (sdkVersion >= 21) {
				infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
			} else {
				infos = new MediaCodecInfo[MediaCodecList.getCodecCount()];
				for (int i = 0; i < infos.length; i++) {
					infos[i] = MediaCodecList.getCodecInfoAt(i);
				}
			}
			for (MediaCodecInfo info : infos) {
				// Decoders also list video/avc and must not count.
				if (!info.isEncoder()) {
					continue;
				}
				for (String type : info.getSupportedTypes()) {
					// MIME types compare without regard to case.
					if ("video/avc".equalsIgnoreCase(type)) {
						return false;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}
}
