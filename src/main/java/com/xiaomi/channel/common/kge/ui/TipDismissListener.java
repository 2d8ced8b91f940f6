package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class TipDismissListener
    implements android.view.View.OnClickListener
{

    final ChooseAccompanyActivity activity;
    final View views[];
    final String titles[];

    TipDismissListener(ChooseAccompanyActivity chooseaccompanyactivity, View aview[], String as[])
    {
        activity = chooseaccompanyactivity;
        views = aview;
        titles = as;
    }

    @Override
    public void onClick(View view)
    {
        // The first hint view keeps its layout space, then the activity moves on to the next hint.
        views[0].setVisibility(View.INVISIBLE);
        activity.showNextHint(titles, views);
    }
}
