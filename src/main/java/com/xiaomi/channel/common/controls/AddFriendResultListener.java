/*
 * Finishes AddFriendActivity when a friend-add request reports back. It always returns RESULT_OK
 * with a boolean "result" extra, which is true only when the error code is 0.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.channel.common.network.friend.FriendAddCallback;

class AddFriendResultListener implements FriendAddCallback {
    final AddFriendActivity activity;

    AddFriendResultListener(AddFriendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(int errorCode) {
        Intent intent = new Intent();
        intent.putExtra("result", errorCode == 0);
        // RESULT_OK is sent on failure too, so the caller has to read the "result" extra to tell
        // success from failure.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
