package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class CancelClickListener
    implements android.view.View.OnClickListener
{

    final AccompanyListOfSingerActivity activity;

    CancelClickListener(AccompanyListOfSingerActivity accompanylistofsingeractivity)
    {
        activity = accompanylistofsingeractivity;
    }

    @Override
    public void onClick(View view)
    {
        // 0 is Activity.RESULT_CANCELED, so the caller sees the screen as cancelled.
        activity.setResult(0);
        activity.finish();
    }
}
