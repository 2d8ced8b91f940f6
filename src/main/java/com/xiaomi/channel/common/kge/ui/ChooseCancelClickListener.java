package com.xiaomi.channel.common.kge.ui;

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
        // 0 is Activity.RESULT_CANCELED, so the caller sees the choice as cancelled.
        activity.setResult(0);
        activity.finish();
    }
}
