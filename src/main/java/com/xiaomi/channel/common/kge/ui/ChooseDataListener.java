/*
 * Download listener that answers any change by refreshing ChooseAccompanyActivity's badge.
 * runOnUiThread makes updateBadge run on the UI thread, whichever thread calls onChanged.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.DownloadListener;

class ChooseDataListener
    implements DownloadListener
{

    final ChooseAccompanyActivity activity;

    ChooseDataListener(ChooseAccompanyActivity chooseaccompanyactivity)
    {
        activity = chooseaccompanyactivity;
    }

    @Override
    public void onChanged()
    {
        activity.runOnUiThread(new ChooseDataUiRunnable(this));
    }
}
