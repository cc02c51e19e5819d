/*
 * Inflates a layout holding a ProgressBar and a PullStreamLoadingView into this FrameLayout, keeps
 * references to both, and lets callers show or hide each one on its own.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;

public class PullStreamLoadingLayout extends FrameLayout {

	private ProgressBar progressBar;
	private PullStreamLoadingView loadingView;

	public PullStreamLoadingLayout(Context context) {
		this(context, null);
	}

	public PullStreamLoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullStreamLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		// The layout must define pull_stream_first_loading as a ProgressBar and
		// pullStreamLoadingView as a PullStreamLoadingView, because the lookups below cast by id
		// and both setters rely on the results.
		inflate(context, R.layout.pull_stream_loading_layout, this);
		progressBar = (ProgressBar) findViewById(R.id.pull_stream_first_loading);
		loadingView = (PullStreamLoadingView) findViewById(R.id.pullStreamLoadingView);
	}

	/**
	 * 设置progressbar的显示情况
	 */
	public void setProgressBarVisibility(int visibility) {
		progressBar.setVisibility(visibility);
	}

	/**
	 * 设置PullStreamLoadingView可视化
	 */
	public void setPullStreamLoadingViewVisibility(int visibility) {
		// This goes through PullStreamLoadingView.setVisibility, so showing the view restarts its
		// scroll thread and hiding it stops that thread.
		loadingView.setVisibility(visibility);
	}
}
