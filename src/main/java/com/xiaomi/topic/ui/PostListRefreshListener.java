/*
 * Told each time a refresh, reload, next-page or load-more request begins.
 */
package com.xiaomi.topic.ui;

public interface PostListRefreshListener {
    void onLoadStarted();
}
