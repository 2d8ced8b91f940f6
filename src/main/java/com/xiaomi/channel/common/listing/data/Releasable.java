/*
 * Contract for objects that expose one no-argument release method.
 */
package com.xiaomi.channel.common.listing.data;

public interface Releasable {
    void release();
}
