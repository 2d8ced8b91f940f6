/*
 * Click listener that opens NetworkProblemHintActivity, using SearchResultPostActivity both as the
 * intent's context and to start it.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class NetworkProblemHintClickListener implements View.OnClickListener {

  final SearchResultPostActivity activity;
  
  NetworkProblemHintClickListener(SearchResultPostActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    activity.startActivity(new Intent(activity, NetworkProblemHintActivity.class));
  }

}
