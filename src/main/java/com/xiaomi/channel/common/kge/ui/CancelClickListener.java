/*
 * Click handler that ends AccompanyListOfSingerActivity with RESULT_CANCELED, so the activity that
 * started it receives a cancelled result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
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
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
