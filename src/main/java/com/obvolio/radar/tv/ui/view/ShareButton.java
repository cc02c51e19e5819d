/*
 * Routes clicks on the share item views inherited from BaseShareButton to a ShareItemListener by
 * index. With exactly three items, it also keeps a single-choice toggle selection in the inherited
 * selectedStates array, tracked through selectedIndex, and redraws the three item icons from it.
 * getSelectePlateform reports the chosen index. Clicks do nothing until both shareContext and a
 * listener are set.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.share.ShareItemListener;
import com.obvolio.radar.tv.ui.view.refresh.BaseShareButton;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 分享到页面
 * */
public class ShareButton extends BaseShareButton implements
		android.view.View.OnClickListener {

	private static final String TAG = ShareButton.class.getName();

	private ShareItemListener listener = null;

	/**
	 * Index of the item last clicked in three-item mode, or -1 before any click; it is not reset
	 * when that item is toggled off.
	 */
	private int selectedIndex = -1;

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int index = 0; index < getSize(); index++) {
			itemViews.get(index).setOnClickListener(this);
		}
	}

	public ShareButton(Context context) {
		super(context);
	}

	public ShareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick(View view) {
		LogUtil.logDebug("debug_log", TAG+"-->点击事件");
		if(this.shareContext == null){
			return;
		}
		if(this.listener == null)
			return;
		int size = itemViews.size();
		if (this.itemCount == 3) {
			if (view == itemViews.get(0)) {
				// Clearing the previously clicked item before toggling this one moves the
				// selection; for example, with item 2 selected, clicking item 0 clears item 2 and
				// turns item 0 on.
				if (selectedIndex != 0 && selectedIndex!=-1) {
					selectedStates[selectedIndex] = false;
				}
				selectedStates[0] = selectedStates[0] ? false : true;
				selectedIndex = 0;
				listener.onShareItemClick(0);
			} else if (view == itemViews.get(1)) {
				if (selectedIndex != 1 && selectedIndex!=-1) {
					selectedStates[selectedIndex] = false;
				}
				selectedStates[1] = selectedStates[1] ? false : true;
				selectedIndex = 1;
				listener.onShareItemClick(1);
			} else if (view == itemViews.get(2)) {
				if (selectedIndex != 2 && selectedIndex!=-1) {
					selectedStates[selectedIndex] = false;
				}
				selectedStates[2] = selectedStates[2] ? false : true;
				selectedIndex = 2;
				listener.onShareItemClick(2);
			}
			updateIcons();
		} else {
			// Other item counts keep no selection and only report the index of the clicked view.
			for (int index = 0; index < size; index++) {
				if (view == this.itemViews.get(index)) {
					listener.onShareItemClick(index);
				}
			}
		}
	}

	/**
	 * 外部回调方法
	 * */
	public void setOnShareItemClickListener(ShareItemListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置排列方向
	 * */
	public void setShareOrientation(int orientation) {
		setOrientation(orientation);
	}

	private void updateIcons() {
		updateFacebookIcon();
		updateTwitterIcon();
		updateInstagramIcon();
	}

	private void updateFacebookIcon() {
		if (!this.selectedStates[0]) {
			setItemIcon(0, R.drawable.share_facebook_normal);
		} else {
			setItemIcon(0, R.drawable.share_facebook_selected);
		}
	}

	private void updateTwitterIcon() {
		if (!this.selectedStates[1]) {
			setItemIcon(1, R.drawable.share_twitter_normal);
		} else {
			setItemIcon(1, R.drawable.share_twitter_selected);
		}
	}

	private void updateInstagramIcon() {
		if (!this.selectedStates[2]) {
			setItemIcon(2, R.drawable.share_instagram_normal);
		} else {
			setItemIcon(2, R.drawable.share_instagram_selected);
		}
	}

	public int getSelectePlateform() {
		int index = -1;
		// Returns the first index whose selected state is true, scanning as many entries as there
		// are item views, or -1 when none is selected.
		for (index = 0; index < itemViews.size(); index++)
			if (selectedStates[index]) {
				return index;
			}
		return -1;
	}
}
