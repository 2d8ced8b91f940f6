/*
 * On every connectivity change, pauses all downloads on the shared manager when the network type
 * is missing or not in the accepted list. It never restarts downloads itself.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;

final class DownloaderNetworkReceiver extends BroadcastReceiver
{

    DownloaderNetworkReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // An empty type name counts as not accepted and also pauses downloads.
        String networkType = NetworkUtils.getNetworkTypeName(context);
        // Downloads only continue on the listed network types
        if(TextUtils.isEmpty(networkType) || !(networkType.equalsIgnoreCase("wifi") || networkType.equalsIgnoreCase("3gwap") || networkType.equalsIgnoreCase("3gnet") || networkType.equalsIgnoreCase("#777")))
            DownloaderHolder.getDownloader().pauseAll();
    }
}
