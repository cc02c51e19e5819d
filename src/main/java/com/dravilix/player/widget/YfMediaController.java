/*
 * Extends the standard media controller so that, while it is visible, D-pad left and right seek
 * backward or forward by a fixed step.
 */
package com.dravilix.player.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

import com.dravilix.player.utils.Log;

public class YfMediaController extends MediaController {
	
	private final String TAG = "YfMediaController";
	private Context mContext;
	/**
	 * Kept for the key handling and set by setMediaPlayer, which must be called before the
	 * controller is shown.
	 */
	private MediaPlayerControl tempPlayer;
	private int seekUnit=10 * 1000;

	public YfMediaController(Context context) {
		super(context);
		mContext=context;
	}
	
	@Override
    public void setMediaPlayer(MediaPlayerControl player) {
        super.setMediaPlayer(player);
        tempPlayer = player;
    }
	
	
	/**
	 * Tv seek时间grid，默认为10s
	 * @param unit
	 */
	public void setTvSeekUnit(int unit){
		seekUnit = unit;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d(TAG, "isShowing:" + isShowing());
		boolean up = event.getAction()==KeyEvent.ACTION_DOWN; 
		if(isShowing()){
			int keyCode = event.getKeyCode();
			if(up){
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					// At 65000 ms with the default 10000 ms step, left seeks to 55000 and right to
					// 75000. Returning true consumes the key.
					tempPlayer.seekTo(tempPlayer.getCurrentPosition()-seekUnit);
					return true;
				} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					tempPlayer.seekTo(tempPlayer.getCurrentPosition()+seekUnit);
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}



}
