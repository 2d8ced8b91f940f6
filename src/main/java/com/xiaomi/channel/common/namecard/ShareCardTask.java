/*
 * AddFriendTask that, once the base class has handled the result code, refreshes the name card
 * activity reached through the click listener that started it.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.network.friend.AddFriendTask;

import android.content.Context;



class ShareCardTask extends AddFriendTask {
    final ShareCardClickListener parent;
    ShareCardTask(ShareCardClickListener paramScancodeIdentityActivity, Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt, String paramString4)
    {
        super(paramContext, paramString1, paramString2, paramString3, paramInt, paramString4);
        this.parent = paramScancodeIdentityActivity;
    }

    @Override
    protected void onPostExecute(Integer paramInteger)
    {
        // Base post-processing runs first, then refresh(true, true).
        super.onPostExecute(paramInteger);
        this.parent.activity.refresh(true, true);
    }
}
