/*
 * Click handler that opens the library screen through ChooseAccompanyActivity.openMyLibrary.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class ChooseRetryClickListener
    implements android.view.View.OnClickListener
{

    final ChooseAccompanyActivity activity;

    ChooseRetryClickListener(ChooseAccompanyActivity chooseaccompanyactivity)
    {
        activity = chooseaccompanyactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openMyLibrary();
    }
}
