/*
 * Click handler on a name card that records stat event 2241 and then starts a LoadDetailTask for
 * the shown entry's account through AsyncTaskUtils.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.StatHelper;

final class LoadDetailClickListener implements View.OnClickListener {
    final NameCardActivity activity;
    final BuddyEntryDetail detail;
    LoadDetailClickListener(NameCardActivity paramNameCardActivity, BuddyEntryDetail paramBuddyEntryDetail)
    {
        this.activity = paramNameCardActivity;
        this.detail = paramBuddyEntryDetail;
    }
    public void onClick(View paramView)
    {
        StatHelper.recordEvent(this.activity, 2241);
        // Passes 0 and a null ResultCallback to the friend action task; when the task finishes, it
        // refreshes this activity.
        AsyncTaskUtils.executeAsync(new LoadDetailTask(this, detail.entry.account, 0, null, this.activity), new Boolean[0]);
    }
}
