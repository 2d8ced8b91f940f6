/*
 * Click handler that opens the library screen through AccompanyListOfSingerActivity.openMyLibrary.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class SingerListClickListener
    implements android.view.View.OnClickListener
{

    final AccompanyListOfSingerActivity activity;

    SingerListClickListener(AccompanyListOfSingerActivity accompanylistofsingeractivity)
    {
        activity = accompanylistofsingeractivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openMyLibrary();
    }
}
