/*
 * When run, deletes one key from the private "stat_logs" preferences, the same file
 * StatLogAppender writes. The removal goes through PreferenceUtils.removeKey.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.channel.common.utils.PreferenceUtils;

final class StatLogRemover implements Runnable {
  final String key;
  final Context context;

  StatLogRemover(Context context, String key) {
    this.context = context;
    this.key = key;
  }

  @Override
  public void run() {
    SharedPreferences preferences = context.getSharedPreferences("stat_logs", Context.MODE_PRIVATE);
    PreferenceUtils.removeKey(preferences, key);
  }
}
