package com.xiaomi.channel.common.namecard;

import android.content.Context;

import com.xiaomi.channel.common.network.tasks.AddFriendTask;

/**
 * AddFriendTask that refreshes the name card after the base class has shown its result.
 */
class ShareCardTask extends AddFriendTask {
    final ShareCardClickListener parent;
    ShareCardTask(ShareCardClickListener paramScancodeIdentityActivity, Context paramContext, String paramString1, String paramString2, String paramString3, int paramInt, String paramString4)
    {
        super(paramContext, paramString1, paramString2, paramString3, paramInt, paramString4);
        this.parent = paramScancodeIdentityActivity;
    }

    @Override
    public void showResult(Integer paramInteger)
    {
        super.showResult(paramInteger);
        this.parent.activity.refresh(true, true);
    }

    @Override
    public void onPostExecute(Object paramObject)
    {
        // The background result must be an Integer, or this cast throws.
        showResult((Integer)paramObject);
    }
}
