package com.dravilix.encoder.widget;

/**
 * Callbacks from the muxer (BufferedMuxer) to the encoder kit.
 */
public class MuxerCallbacks {

	/**
	 * There are no default methods, so every implementer must handle each callback, and adding a
	 * method breaks each implementer.
	 */
	public interface MuxCallback {
		void onMuxStart(String url);

		void onMuxFinished(String url);

		void onInfo(int id, int what, int arg1, Object extra);

		void onMuxError(int errCode, String errMsg);

		/**
		 * Upload speed in kb per second; 0 while nothing goes out.
		 */
		void onMuxSpeed(int speed);

		/**
		 * The server has accepted the stream.
		 */
		void onMuxSuccess();

		/**
		 * A bitrate above 0 and a size above 0 replace the current ones; -1 keeps them.
		 */
		void needRestartEncoder(int bitrate, int size, int rotation);

		void onBufferHandleCallback(int index, int outSize, int cacheSize);

		void onBufferMsCallback(int outSize);

		void onBufferOverflow();
	}
}
