/*
 * Blocks the shown buddy in the background through FriendBlocker, using the activity's uuid and
 * token. On success it shows a toast and closes the activity without the base refresh. On failure,
 * NameCardBaseTask's onResult refreshes the activity.
 */
package com.xiaomi.channel.common.namecard;

import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.network.friend.FriendBlocker;

public class SubmitNameCardTask extends NameCardBaseTask {
    final NameCardActivity nameCardActivity;

    public SubmitNameCardTask(NameCardActivity activity) {
        super(activity);
        nameCardActivity = activity;
    }

    @Override
    protected Boolean doTask(Void... params) {
        return FriendBlocker.blockFriend(context, nameCardActivity.uuid, nameCardActivity.token);
    }

    @Override
    protected void onResult(Boolean result) {
        if (result.booleanValue()) {
            Toast.makeText(nameCardActivity.getBaseContext(), nameCardActivity.getBaseContext().getString(StringRes.block_friend_success), Toast.LENGTH_SHORT).show();
            nameCardActivity.finish();
            return;
        } else {
            super.onResult(result);
            return;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doTask((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Boolean) result);
    }
}
