/*
 * Screen showing an account's online status; the account arrives as the extra_account_name extra.
 * onCreate finishes the screen when the account is missing or empty. onResume starts an
 * OnlineStatusLoadTask, so the status is reloaded every time the screen comes back to the
 * foreground.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

public class OnlineStatusActivity extends Activity {

  String accountName = null;
  com.xiaomi.channel.common.network.DeviceInfo loadTask = null;

  private void loadStatus() {
    AsyncTaskUtils.executeAsync(new OnlineStatusLoadTask(this), new Void[0]);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.onlineStatusActivity);
    accountName = getIntent().getExtras().getString("extra_account_name");
    if (TextUtils.isEmpty(accountName)) {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadStatus();
  }
}
