/*
 * Lets a loaded result refresh itself and report whether a refresh is running; HotAccompanyLoader
 * receives its CursorHolder through this type.
 */
package com.xiaomi.channel.common.listing.data;

public interface Refreshable {
    void refresh();
    boolean isRefreshing();
}
