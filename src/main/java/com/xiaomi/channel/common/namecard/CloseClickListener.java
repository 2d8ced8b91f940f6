/*
 * Click handler that closes the common-friends activity it was built with by calling finish on it.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CommonFriendActivity activity;

    CloseClickListener(CommonFriendActivity paramCommonFriendActivity)
    {
        this.activity = paramCommonFriendActivity;
    }

    public void onClick(View paramView)
    {
        activity.finish();
    }
}
