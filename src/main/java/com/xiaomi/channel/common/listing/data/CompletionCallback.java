/*
 * Signal a loader fires when its work ends, so that LoaderQueue can start the next one.
 */
package com.xiaomi.channel.common.listing.data;

interface CompletionCallback {
    void onComplete();
}
