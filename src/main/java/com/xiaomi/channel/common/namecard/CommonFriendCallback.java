/*
 * Turns load status for the common-friends list into toasts, a title showing the friend count, and
 * a grid refresh; showError and onEmpty do nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

class CommonFriendCallback
        implements StatusCallback
{
    final CommonFriendActivity activity;

    CommonFriendCallback(CommonFriendActivity paramCommonFriendActivity)
    {
        this.activity = paramCommonFriendActivity;
    }

    @Override
    public void showError(String paramString)
    {
    }

    @Override
    public void showLoading()
    {
        // Only warns when there is no network; the load itself still goes ahead.
        if (!NetworkUtils.isNetworkAvailable(this.activity))
            Toast.makeText(this.activity, StringRes.noNetworkHint, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResult(boolean paramBoolean)
    {
        if (!NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext()))
        {
            Toast.makeText(this.activity, StringRes.networkError, Toast.LENGTH_SHORT).show();
        } else
        {
            // The flag is the end-of-list value the loader passes in.
            if (paramBoolean)
                Toast.makeText(this.activity, StringRes.noMoreFriends, Toast.LENGTH_SHORT).show();
            // The title takes the count field of the loaded friend data, and then the grid redraws
            // from the shared list.
            this.activity.mTitleBar.setTitle(this.activity.getString(StringRes.commonFriendsTitle, new Object[] { Integer.valueOf(this.activity.mFriendList.getFriendList().count) }));
            this.activity.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmpty() {

    }
}
