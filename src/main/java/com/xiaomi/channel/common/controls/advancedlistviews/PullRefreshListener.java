/*
 * Hooks a pull-to-refresh list calls for the pull start, the refresh work, its result and
 * permission.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

public abstract interface PullRefreshListener {

	  public abstract void onPullStart();
	    public abstract boolean doRefresh();
	    public abstract void onRefreshDone(boolean refreshState);
	    public abstract boolean isRefreshAllowed();
}
