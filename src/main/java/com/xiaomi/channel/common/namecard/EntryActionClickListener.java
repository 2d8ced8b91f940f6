/*
 * Click handler on a name card that passes the activity, the shown entry detail and the activity's
 * config to NameCardViewHelper.launchSixinCompose.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.data.BuddyEntryDetail;

final class EntryActionClickListener implements View.OnClickListener {
    final NameCardActivity activity;
    final BuddyEntryDetail detail;
    EntryActionClickListener(NameCardActivity paramNameCardActivity, BuddyEntryDetail paramBuddyEntryDetail)
    {
        this.activity = paramNameCardActivity;
        this.detail = paramBuddyEntryDetail;
    }
    public void onClick(View paramView)
    {
        NameCardViewHelper.launchSixinCompose(this.activity, detail, activity.config);
    }
}
