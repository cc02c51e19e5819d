package com.dravilix.encoder.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

	/**
	 * Turns the bitmap by degrees, clockwise or counter-clockwise. The source is recycled when a
	 * new bitmap was made from it; 0 degrees returns the source itself.
	 */
	public static Bitmap rotate(int degrees, Bitmap source, boolean clockwise) {
		// Any multiple of 360, including 0 and negative ones, returns the source untouched.
		if (source == null || degrees % 360 == 0) {
			return source;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(clockwise ? degrees : -degrees);
		Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// createBitmap may return the source itself, and recycling it then would hand back a dead
		// bitmap.
		if (rotated != source) {
			source.recycle();
		}
		return rotated;
	}
}
