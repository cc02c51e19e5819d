package com.dravilix.encoder.filter;

/**
 * Strength of the BEAUTY filter; 0 means the filter smooths nothing.
 */
public class BeautyConfig {
	/**
	 * Static, so one value applies to every session; changing it changes the filter everywhere.
	 */
	public static int level = 1;
}
