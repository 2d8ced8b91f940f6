/*
 * Close button handler that ends the TopicCategoryActivity it was built with, which it holds for
 * its whole lifetime.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class TopicCategoryCloseClickListener implements View.OnClickListener {

  final TopicCategoryActivity activity;
  
  TopicCategoryCloseClickListener(TopicCategoryActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    // Finishes the category screen without setting a result.
    activity.finish();
  }

}
