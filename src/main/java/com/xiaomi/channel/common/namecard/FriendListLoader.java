/*
 * Pull-to-refresh driver for the common-friends screen. doRefresh fetches the raw friend JSON and
 * stores it, and onRefreshDone parses it into the activity's friend list and reports to the
 * activity's StatusCallback. Both calls share the result field, so onRefreshDone must come after
 * doRefresh.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FriendListLoader
        implements PullRefreshListener
{
    private JSONObject result;
    final CommonFriendActivity activity;

    FriendListLoader(CommonFriendActivity paramCommonFriendActivity)
    {
        this.activity = paramCommonFriendActivity;
    }

    @Override
    public void onRefreshDone(boolean paramBoolean)
    {
        try
        {
            // True passes the list's end flag to onResult; false is reported as onEmpty.
            if (activity.mFriendList.parseFriends(result))
                activity.mLoaderListener.onResult(activity.mFriendList.isEnd());
            else
                activity.mLoaderListener.onEmpty();
        }
        catch (JSONException localJSONException)
        {
            LogUtils.verbose("CommonFriendActivity JSONException");
            // A parse failure reaches the callback as exception text instead of being thrown.
            activity.mLoaderListener.showError(localJSONException.toString());
        }
    }

    @Override
    public boolean isRefreshAllowed()
    {
        return true;
    }

    @Override
    public void onPullStart()
    {
    }

    @Override
    public boolean doRefresh()
    {
        this.result = activity.mFriendList.requestFriends();
        return true;
    }
}
