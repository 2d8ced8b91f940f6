/*
 * On each broadcast, reads the current network type and either pauses or starts every task held by
 * TopicCacheManager.
 */
package com.xiaomi.topic.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;

final class PostOperationTask extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Pause on a missing or unsupported network, resume on wifi or 3g.
        String network = NetworkUtils.getNetworkType(context);

        if (TextUtils.isEmpty(network)) {
            TopicCacheManager.getInstance().setAllPaused(true);
        } else if (network.equalsIgnoreCase("wifi")
                || network.equalsIgnoreCase("3gwap")
                || network.equalsIgnoreCase("3gnet")
                || network.equalsIgnoreCase("#777")) {
            // On a listed type, all tasks start only while networkChecked is false; once it is
            // true, the receiver does nothing for these types. An empty or unlisted type always
            // pauses.
            if (!TopicCacheManager.getInstance().networkChecked) {
                TopicCacheManager.getInstance().startAll(true);
            }
        } else {
            TopicCacheManager.getInstance().setAllPaused(true);
        }
    }
}
