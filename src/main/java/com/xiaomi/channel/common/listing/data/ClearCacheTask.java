/*
 * Calls clear on the MediaCache singleton; init queues it right after creating that singleton.
 */
package com.xiaomi.channel.common.listing.data;

final class ClearCacheTask implements Runnable {

    @Override
    public void run() {
        MediaCache.getInstance().clear();
    }

}
