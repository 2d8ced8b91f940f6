/*
 * Click handler for a friend-request notice that chooses where to send the user. When the
 * com.xiaomi.channel package is installed, it launches that app's launcher activity with the
 * current account's miid. It adds the password only when that package is signed with the same
 * certificate as this app. Otherwise it opens FriendRequestActivity in this app with the notice
 * attached. Both paths end in one startActivity call on the adapter's activity.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.data.FriendRequestNotice;

class FriendRequestClickListener implements View.OnClickListener {
    final SystemNoticeAdapter hostAdapter;
    final FriendRequestNotice friendRequestNotice;

    FriendRequestClickListener(SystemNoticeAdapter adapter, FriendRequestNotice notice) {
        hostAdapter = adapter;
        friendRequestNotice = notice;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (NetworkUtils.isAppInstalled(hostAdapter.activity, "com.xiaomi.channel")) {
            Intent launcherIntent = new Intent();
            // An explicit package and class name send the intent to that exact activity, with no
            // intent resolution.
            launcherIntent.setClassName("com.xiaomi.channel", "com.xiaomi.channel.ui.ChannelLauncherActivity");
            AccountHelper accountHelper = AccountHelper.from(hostAdapter.activity);
            launcherIntent.putExtra("login_miid", accountHelper.getMiid());
            if (isSignedLikeThisApp("com.xiaomi.channel")) {
                launcherIntent.putExtra("login_password", accountHelper.getPassword());
            }
            intent = launcherIntent;
        } else {
            Intent requestIntent = new Intent(hostAdapter.activity, FriendRequestActivity.class);
            // The notice goes in as an extra, so putExtra only accepts it if FriendRequestNotice
            // is Parcelable or Serializable.
            requestIntent.putExtra("friend_requests", friendRequestNotice);
            intent = requestIntent;
        }
        hostAdapter.activity.startActivity(intent);
    }

    /**
     * Compares this app's signing certificates with those of packageName through
     * PackageManager.checkSignatures. Any result other than SIGNATURE_MATCH, including an unknown
     * package, gives false.
     */
    private boolean isSignedLikeThisApp(String packageName) {
        PackageManager packageManager = hostAdapter.activity.getPackageManager();
        return packageManager.checkSignatures(hostAdapter.activity.getPackageName(), packageName)
                == PackageManager.SIGNATURE_MATCH;
    }
}
