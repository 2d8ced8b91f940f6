/*
 * Called when the user starts a pull-to-refresh on the list.
 */
package com.xiaomi.channel.common.kge.controls;

public interface PullRefreshCallback {
    void onRefresh();
}
