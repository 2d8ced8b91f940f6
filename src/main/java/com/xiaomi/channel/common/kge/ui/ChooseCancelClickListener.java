/*
 * Click handler that ends ChooseAccompanyActivity with RESULT_CANCELED, so the activity that
 * started it receives a cancelled result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.view.View;

class ChooseCancelClickListener
    implements android.view.View.OnClickListener
{

    final ChooseAccompanyActivity activity;

    ChooseCancelClickListener(ChooseAccompanyActivity chooseaccompanyactivity)
    {
        activity = chooseaccompanyactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
