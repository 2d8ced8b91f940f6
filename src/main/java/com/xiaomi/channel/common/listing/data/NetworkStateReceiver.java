/*
 * On every connectivity change, pauses all KgeFileManager items when there is no network name or
 * the type is not in the accepted list. On an accepted type it restarts them, but only if the
 * manager is not paused.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;

final class NetworkStateReceiver extends BroadcastReceiver
{

    NetworkStateReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String networkType = NetworkUtils.getNetworkTypeName(context);
        if(TextUtils.isEmpty(networkType))
        {
            KgeFileManager.getInstance().setAllPaused(true);
            return;
        }
        if(networkType.equalsIgnoreCase("wifi") || networkType.equalsIgnoreCase("3gwap") || networkType.equalsIgnoreCase("3gnet") || networkType.equalsIgnoreCase("#777"))
        {
            // A manager paused through pause stays idle even on an accepted network.
            if(!KgeFileManager.getInstance().paused)
                KgeFileManager.getInstance().startAll(true);
            return;
        } else
        {
            KgeFileManager.getInstance().setAllPaused(true);
            return;
        }
    }
}
