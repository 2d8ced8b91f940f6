/*
 * Download listener that refreshes AccompanyListOfSingerActivity's badge on the UI thread through
 * runOnUiThread whenever onChanged fires.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.DownloadListener;

class SingerDataListener
    implements DownloadListener
{

    final AccompanyListOfSingerActivity activity;

    SingerDataListener(AccompanyListOfSingerActivity accompanylistofsingeractivity)
    {
        activity = accompanylistofsingeractivity;
    }

    @Override
    public void onChanged()
    {
        activity.runOnUiThread(new SingerDataUiRunnable(this));
    }
}
