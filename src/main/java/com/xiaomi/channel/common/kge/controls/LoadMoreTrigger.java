/*
 * Called when the list asks for its next page of rows.
 */
package com.xiaomi.channel.common.kge.controls;

public interface LoadMoreTrigger {
    void onLoadMore();
}
