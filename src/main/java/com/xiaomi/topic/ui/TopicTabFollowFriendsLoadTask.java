/*
 * Loads the follow-friends result through BaseLoadTask and passes it to onResultLoaded. On success
 * in the foreground, that method stores the friend list on FollowMiliaoFriendsActivity and opens
 * that screen when the list has anyone in it.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.topic.ApiResult;

import java.util.List;

class TopicTabFollowFriendsLoadTask extends BaseLoadTask {

    final TopicTabActivity activity;

    TopicTabFollowFriendsLoadTask(TopicTabActivity topictabactivity, Context context) {
        super(context);
        activity = topictabactivity;
    }

    protected void onResultLoaded(ApiResult apiresult) {
        // Code 0 counts as success. In that case data must be a non-null List. Results that arrive
        // while the app is in the background are dropped.
        if(apiresult.code == 0 && activity.isAppInForeground()) {
            // setFriendList is static, so the list reaches the next screen through the class, not
            // through the Intent extras.
            FollowMiliaoFriendsActivity.setFriendList((List)apiresult.data);
            // The list is stored even when empty, but the screen only opens for a non-empty one.
            if(!((List)apiresult.data).isEmpty())
                activity.startActivity(new Intent(activity, FollowMiliaoFriendsActivity.class));
        }
    }

 /**
  * Forwards the result unchanged; all handling lives in onResultLoaded.
  */
 @Override
 protected  void onPostExecute(ApiResult apiResult) { 
onResultLoaded(apiResult); 
 } 
}
