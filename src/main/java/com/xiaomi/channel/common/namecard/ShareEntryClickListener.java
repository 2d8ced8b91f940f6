/*
 * Click handler on a name card that records stat event 2238, then passes the activity, the shown
 * entry detail and the activity's config to NameCardViewHelper.launchMessageCompose.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.utils.StatHelper;

final class ShareEntryClickListener implements View.OnClickListener {
    final NameCardActivity activity;
    final BuddyEntryDetail detail;
    ShareEntryClickListener(NameCardActivity paramNameCardActivity, BuddyEntryDetail paramBuddyEntryDetail)
    {
        this.activity = paramNameCardActivity;
        this.detail = paramBuddyEntryDetail;
    }
    public void onClick(View paramView)
    {
        StatHelper.recordEvent(this.activity, 2238);
        NameCardViewHelper.launchMessageCompose(this.activity, this.detail, activity.config);
    }
}
