/*
 * Defaults every PullRefreshListener callback to a renamed method: onPullStart to onLoadStart,
 * doRefresh to requestPage, onRefreshDone to onLoadFinished, isRefreshAllowed to tryBeginLoad,
 * passing arguments and results through unchanged.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

/** A PullRefreshListener under the names some lists implement. */
public interface RefreshLoadListener extends PullRefreshListener {
    void onLoadStart();

    boolean requestPage();

    void onLoadFinished(boolean success);

    boolean tryBeginLoad();

    @Override
    default void onPullStart() {
        onLoadStart();
    }

    @Override
    default boolean doRefresh() {
        return requestPage();
    }

    @Override
    default void onRefreshDone(boolean refreshState) {
        onLoadFinished(refreshState);
    }

    @Override
    default boolean isRefreshAllowed() {
        return tryBeginLoad();
    }
}
