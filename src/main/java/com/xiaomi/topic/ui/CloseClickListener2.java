package com.xiaomi.topic.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {

  final TopicCategoryActivity activity;
  
  CloseClickListener2(TopicCategoryActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    // Finishes the category screen without setting a result.
    activity.finish();
  }

}
