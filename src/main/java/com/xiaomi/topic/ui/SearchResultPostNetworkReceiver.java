/*
 * Broadcast receiver that shows SearchResultPostActivity's errorHint while no network is available
 * and hides it once one is. It re-checks connectivity on each broadcast and does not read the
 * intent.
 */
package com.xiaomi.topic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

class SearchResultPostNetworkReceiver extends BroadcastReceiver {
  
  final SearchResultPostActivity activity;
  
  SearchResultPostNetworkReceiver(SearchResultPostActivity activity) {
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
