/*
 * Starts a friend request from a screen with no layout of its own. It reads the target account,
 * nick, referrer and type from the launching intent. It stops with a short toast and finish() when
 * the account is the signed-in user's own id or the type is one of three refused values. Otherwise
 * it runs an AddFriendTask that reports to an AddFriendResultListener, and this path does not call
 * finish() here.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.friend.AddFriendTask;

public class AddFriendActivity extends Activity {
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String account = getIntent().getStringExtra("account");
        String nick = getIntent().getStringExtra("nick");
        // The request message is always an empty string; nothing reads one from the intent.
        String msg = "";
        String refer = getIntent().getStringExtra("refer");

        // A missing type extra gives 5, which passes the refused-type check below.
        mType = getIntent().getIntExtra("type", 5);
        // A null account from the intent makes equals return false, so the request still goes
        // ahead.
        if (AccountHelper.getInstance(AddFriendActivity.this).getUuid().equals(account)) {
            Toast.makeText(AddFriendActivity.this, StringRes.add_friend_self_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } 
        // Types 1, 12 and 114 are turned away with a toast built from the nick, and no task is
        // created.
        if ((1 == mType)|| (12 == mType)
                    || (114 == mType)) {
            Toast.makeText(AddFriendActivity.this,
                    AddFriendActivity.this.getString(StringRes.add_friend_unavailable, nick),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        AddFriendTask task = new AddFriendTask(AddFriendActivity.this, account, msg,
                refer, mType);
        // The listener is attached before execute() so it is in place when the task reports back.
        task.setListener(new AddFriendResultListener(AddFriendActivity.this));

        task.execute();
    }
}
