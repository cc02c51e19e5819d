package com.dravilix.encoder.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.dravilix.encoder.utils.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One capture request: the renderer hands it the next frame, which is saved as a JPEG at path,
 * made known to the media scanner, and reported to the listener.
 */
public class CaptureHelper {
	private final File path;
	private final RecordListener listener;
	private final Context context;

	public interface RecordListener {
		void onSaved(String result);
	}

	public CaptureHelper(File path, RecordListener listener, Context context) {
		this.path = path;
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Returns false, and reports nothing, when the file cannot be written.
	 */
	public boolean save(Bitmap frame) {
		File dir = path.getParentFile();
		// A failed mkdirs is not checked here; it shows up as the FileOutputStream failure below.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				// JPEG quality is 90 of 100. The frame is not recycled here, so the caller still
				// owns it.
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				// Closed in finally, so a failed compress or flush does not keep the file open.
				out.close();
			}
		} catch (Exception e) {
			Log.e("YfCaptureHelper", "capture failed: " + e);
			return false;
		}
		final String saved = path.getAbsolutePath();
		// The scan runs asynchronously: save returns true before onSaved is called.
		MediaScannerConnection.scanFile(context, new String[]{saved}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String scannedPath, Uri uri) {
						if (listener != null) {
							// Reports the saved path, not the uri from the scanner.
							listener.onSaved(saved);
						}
					}
				});
		return true;
	}
}
