package com.dravilix.player.widget;

/**
 * Describes the player behind a YfCloudPlayer and the decoder it plays with.
 */
public class MediaInfo {
	/**
	 * Plain public fields with no defaults; either may be null until set.
	 */
	public String mediaPlayerName;
	public String videoDecoder;
}
