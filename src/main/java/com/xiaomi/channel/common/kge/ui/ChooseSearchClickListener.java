/*
 * Click handler that opens search in ChooseAccompanyActivity and then reports the key
 * and_kge_button_search to the callback registered with KgeManager.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;

class ChooseSearchClickListener
    implements android.view.View.OnClickListener
{

    final ChooseAccompanyActivity activity;

    ChooseSearchClickListener(ChooseAccompanyActivity chooseaccompanyactivity)
    {
        activity = chooseaccompanyactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openSearch();
        KgeManager.getCallback().onUpdate(activity.context, "and_kge_button_search");
    }
}
