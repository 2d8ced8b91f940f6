/*
 * Pauses the MusicListPanel image loader during SCROLL_STATE_FLING and resumes it on idle or touch
 * scrolling. onScroll is left empty because only state changes matter.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

class ScrollLoadListener implements AbsListView.OnScrollListener {

	final MusicListPanel panel;

	ScrollLoadListener(MusicListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
        	panel.imageLoader.pauseLoading();
        } else {
        	panel.imageLoader.resumeLoading();
        }
	}

}
