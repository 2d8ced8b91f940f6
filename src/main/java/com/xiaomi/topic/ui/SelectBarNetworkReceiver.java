/*
 * Keeps SelectBarActivity's errorHint in step with connectivity. Each broadcast re-queries network
 * availability, hiding the hint when connected and showing it otherwise, without looking at the
 * intent.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class SelectBarNetworkReceiver extends BroadcastReceiver {

  final SelectBarActivity activity;
  
  SelectBarNetworkReceiver(SelectBarActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    if (NetworkUtils.isNetworkAvailable(context)) {
      activity.errorHint.setVisibility(View.GONE);
    } else {
      activity.errorHint.setVisibility(View.VISIBLE);
    }
  }
}
