/*
 * Click handler that starts a fresh LoadContactTask for the name card activity; a new instance is
 * needed because an AsyncTask runs only once.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

final class RefreshCardClickListener implements View.OnClickListener {
    final NameCardActivity activity;
    RefreshCardClickListener(NameCardActivity paramNameCardActivity)
    {
        this.activity = paramNameCardActivity;
    }
    public void onClick(View paramView)
    {
        new LoadContactTask(activity).execute(new Void[0]);
    }
}
