/*
 * Click handler on a name card that records stat event 2241 and starts a ShareCardTask, an
 * AddFriendTask, for the shown entry; when the task finishes, the card refreshes.
 */
package com.xiaomi.channel.common.namecard;

import android.view.View;

import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.StatHelper;

final class ShareCardClickListener implements View.OnClickListener {
    final NameCardActivity activity;
    final BuddyEntryDetail detail;
    ShareCardClickListener(NameCardActivity paramNameCardActivity, BuddyEntryDetail paramBuddyEntryDetail)
    {
        this.activity = paramNameCardActivity;
        this.detail = paramBuddyEntryDetail;
    }
    public void onClick(View paramView)
    {
        StatHelper.recordEvent(this.activity, 2241);
        // The account goes out without its domain, the reverse of the appendDomain used when the
        // friend grid opens a card.
        String str = AccountNameUtils.stripDomain(detail.entry.account);
        // Passes the activity's refer and code and the entry's referer to the task.
        AsyncTaskUtils.executeAsync(new ShareCardTask(this, activity, str, "", this.activity.refer, detail.entry.referer, this.activity.code), new String[0]);
    }
}
