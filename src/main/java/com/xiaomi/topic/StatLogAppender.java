/*
 * When run, appends an integer to the string stored under a key in the private "stat_logs"
 * preferences, joining values with "|".
 */
package com.xiaomi.topic;

import android.content.Context;
import android.content.SharedPreferences;

final class StatLogAppender implements Runnable {
  final Context context;
  final String key;
  final int value;

  StatLogAppender(Context context, String key, int value) {
    this.context = context;
    this.key = key;
    this.value = value;
  }

  @Override
  public void run() {
    SharedPreferences preferences = context.getSharedPreferences("stat_logs", Context.MODE_PRIVATE);
    String oldValue = preferences.getString(key, null);
    // Example: stored "3" and value 5 give "3|5"; a key with nothing stored gets "5".
    String newVlaue = oldValue == null ? String.valueOf(value) : oldValue + "|" + value;
    preferences.edit().putString(key, newVlaue).commit();
  }
}
