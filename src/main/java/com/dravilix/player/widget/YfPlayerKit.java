/*
 * A SurfaceView that owns at most one YfCloudPlayer, gives it this view's SurfaceHolder and sizes
 * itself from the video through VideoMeasurer. currentState tracks what the player has reached,
 * while targetState records what the caller asked for, so the prepared listener can carry out a
 * start requested too early. setVideoPath leads to openVideo, which releases the previous player,
 * wires the private listeners and starts asynchronous preparation. Those listeners update both
 * states and then forward to the caller's listeners. The holder callback gives a surface created
 * later to the player and stops rendering when the surface is destroyed.
 */
package com.dravilix.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravilix.player.extra.VideoMeasurer;
import com.dravilix.player.utils.Log;

import java.io.IOException;

/**
 * A video view: plays a path through a YfCloudPlayer into its own surface and sizes itself to
 * the video. start may be called before the player is prepared; playback then starts once it is.
 */
public class YfPlayerKit extends SurfaceView {
	private static final String TAG = "YfPlayerKit";

	/**
	 * The player draws into this view's SurfaceHolder.
	 */
	private static final int VIDEO_DEVICE_SURFACE_VIEW = 0;

	/**
	 * Only isInPlaybackState reads these as a group: ERROR, IDLE and PREPARING count as not ready,
	 * while PREPARED, PLAYING and PLAYBACK_COMPLETED let start reach the player.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/**
	 * Changed by openVideo, start, release and the player listeners.
	 */
	private int currentState = STATE_IDLE;
	/**
	 * Only PLAYING has an effect, making onPrepared call start.
	 */
	private int targetState = STATE_IDLE;

	private String path;
	private YfCloudPlayer player;
	/**
	 * Null until surfaceCreated and again after surfaceDestroyed; openVideo attaches it only when
	 * present, and otherwise surfaceCreated does.
	 */
	private SurfaceHolder surfaceHolder;
	private SurfaceHolder.Callback surfaceCallback;
	private final VideoMeasurer measurer = new VideoMeasurer(this);

	/**
	 * Copied into each new player in openVideo, so a change applies from the next setVideoPath.
	 */
	private boolean hardwareDecoder;
	private boolean videoSmoothing;
	private int bufferSize;

	/**
	 * The caller's listeners, reached through the private listeners below; each may stay null.
	 */
	private YfCloudPlayer.OnPreparedListener onPreparedListener;
	private YfCloudPlayer.OnErrorListener onErrorListener;
	private YfCloudPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private YfCloudPlayer.OnInfoListener onInfoListener;

	public YfPlayerKit(Context context) {
		super(context);
		init();
	}

	public YfPlayerKit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public YfPlayerKit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Field initializers run before the constructor body, so holderCallback is already set
		// when init runs.
		getHolder().addCallback(holderCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setHardwareDecoder(boolean hardwareDecoder) {
		this.hardwareDecoder = hardwareDecoder;
	}

	public void enableVideoSmoothing(boolean enabled) {
		videoSmoothing = enabled;
	}

	public void setBufferSize(int size) {
		bufferSize = size;
	}

	/**
	 * The callback hears of this view's surface after the player has been given it.
	 */
	public void setSurfaceCallBack(SurfaceHolder.Callback callback) {
		surfaceCallback = callback;
	}

	/**
	 * One of VideoMeasurer's aspect modes, e.g. 0 fits the video inside the view, 1 fills it.
	 */
	public void setVideoLayout(int layout) {
		measurer.setAspectMode(layout);
		requestLayout();
	}

	public void setOnPreparedListener(YfCloudPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnErrorListener(YfCloudPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnBufferingUpdateListener(YfCloudPlayer.OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	public void setOnInfoListener(YfCloudPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	/**
	 * Drops any player playing before and prepares the new path.
	 */
	public void setVideoPath(String path) {
		this.path = path;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (path == null) {
			return;
		}
		// Passing false keeps a PLAYING target, so a start asked for before this path was set
		// still plays it.
		release(false);
		try {
			player = YfCloudPlayer.Factory.createPlayer(getContext(), VIDEO_DEVICE_SURFACE_VIEW);
			player.setHardwareDecoder(hardwareDecoder);
			player.enableVideoSmoothing(videoSmoothing);
			// A size of 0 or below leaves the player's own buffer size.
			if (bufferSize > 0) {
				player.setBufferSize(bufferSize);
			}
			player.setOnPreparedListener(preparedListener);
			player.setOnVideoSizeChangedListener(sizeChangedListener);
			player.setOnCompletionListener(completionListener);
			player.setOnErrorListener(errorListener);
			player.setOnInfoListener(infoListener);
			player.setOnBufferingUpdateListener(bufferingUpdateListener);
			player.setDataSource(path);
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}
			player.setScreenOnWhilePlaying(true);
			// Until preparedListener runs, isInPlaybackState is false and start only records the
			// target.
			player.prepareAsync();
			currentState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.w(TAG, "unable to open " + path + ": " + e);
			// Open failures take the same path as player errors and put both states into ERROR;
			// player is null here when createPlayer itself threw.
			errorListener.onError(player, YfCloudPlayer.ERROR_CODE_UNKNOWN, 0);
		}
	}

	public void start() {
		// Before preparation this only sets targetState, and onPrepared calls start again.
		if (isInPlaybackState()) {
			player.start();
			currentState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && player.isPlaying();
	}

	/**
	 * With clearTargetState, a start asked for earlier is forgotten too.
	 */
	public void release(boolean clearTargetState) {
		// Without a player nothing changes, not even targetState when clearTargetState is true.
		if (player != null) {
			player.reset();
			player.release();
			player = null;
			currentState = STATE_IDLE;
			if (clearTargetState) {
				targetState = STATE_IDLE;
			}
		}
	}

	private boolean isInPlaybackState() {
		return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
				&& currentState != STATE_PREPARING;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measurer combines the parent's specs with the video size and aspect ratio that
		// sizeChangedListener gives it.
		measurer.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measurer.getMeasuredWidth(), measurer.getMeasuredHeight());
	}

	private final YfCloudPlayer.OnPreparedListener preparedListener = new YfCloudPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(YfCloudPlayer mp) {
			// Set before the caller's listener runs, so a start called from inside that listener
			// plays at once.
			currentState = STATE_PREPARED;
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
			if (targetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private final YfCloudPlayer.OnVideoSizeChangedListener sizeChangedListener = new YfCloudPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(YfCloudPlayer mp, int width, int height, int sarNum, int sarDen) {
			measurer.setVideoSize(width, height);
			measurer.setSampleAspectRatio(sarNum, sarDen);
			// A width or height of 0 leaves the surface buffer size alone, though the measurer
			// still receives it.
			if (width > 0 && height > 0) {
				getHolder().setFixedSize(width, height);
			}
			requestLayout();
		}
	};

	private final YfCloudPlayer.OnCompletionListener completionListener = new YfCloudPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(YfCloudPlayer mp) {
			currentState = STATE_PLAYBACK_COMPLETED;
			// Dropping the PLAYING target means a later setVideoPath will not play by itself until
			// start is called again.
			targetState = STATE_PLAYBACK_COMPLETED;
		}
	};

	private final YfCloudPlayer.OnErrorListener errorListener = new YfCloudPlayer.OnErrorListener() {
		@Override
		public boolean onError(YfCloudPlayer mp, int what, int extra) {
			Log.d(TAG, "error: " + what + "," + extra);
			currentState = STATE_ERROR;
			// The ERROR target keeps onPrepared from starting playback; the result is true only
			// when the caller's listener handles the error.
			targetState = STATE_ERROR;
			return onErrorListener != null && onErrorListener.onError(mp, what, extra);
		}
	};

	private final YfCloudPlayer.OnInfoListener infoListener = new YfCloudPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(YfCloudPlayer mp, int what, int extra) {
			// Returns false when the caller has set no info listener.
			return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
		}
	};

	private final YfCloudPlayer.OnBufferingUpdateListener bufferingUpdateListener = new YfCloudPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(YfCloudPlayer mp, int progress) {
			if (onBufferingUpdateListener != null) {
				onBufferingUpdateListener.onBufferingUpdate(mp, progress);
			}
		}
	};

	/**
	 * A surface that comes back (e.g. after the app was in the background) picks up the
	 * rendering where it stopped.
	 */
	private final SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			if (player != null) {
				// If the player reports it can continue rendering, it gets the holder through
				// continueRender; otherwise setDisplay attaches it as for a new player.
				if (player.canContinueRender()) {
					player.continueRender(holder);
				} else {
					player.setDisplay(holder);
				}
			}
			if (surfaceCallback != null) {
				surfaceCallback.surfaceCreated(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (surfaceCallback != null) {
				surfaceCallback.surfaceChanged(holder, format, width, height);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Cleared so that an openVideo while the surface is gone attaches no holder; the
			// player is only told to stop rendering, not released.
			surfaceHolder = null;
			if (player != null) {
				player.stopRender();
			}
			if (surfaceCallback != null) {
				surfaceCallback.surfaceDestroyed(holder);
			}
		}
	};
}
