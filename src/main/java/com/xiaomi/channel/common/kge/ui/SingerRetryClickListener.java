/*
 * Retry button handler that starts the singer's song load again through
 * AccompanyListOfSingerActivity.loadSingerSongs.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class SingerRetryClickListener
    implements android.view.View.OnClickListener
{

    final AccompanyListOfSingerActivity activity;

    SingerRetryClickListener(AccompanyListOfSingerActivity accompanylistofsingeractivity)
    {
        activity = accompanylistofsingeractivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.loadSingerSongs();
    }
}
