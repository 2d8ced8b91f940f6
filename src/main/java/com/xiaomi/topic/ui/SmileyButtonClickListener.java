/*
 * Click handler that builds a new SmileyDialog bound to the input field on each click, stores it
 * in expressionDialog, and shows it.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.smiley.SmileyDialog;

class SmileyButtonClickListener implements View.OnClickListener {
  final TopicFloatInputActivity activity;

  SmileyButtonClickListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void onClick(final View v) {
    activity.expressionDialog = new SmileyDialog(activity, activity.inputEdit);
    activity.expressionDialog.show();
  }
}
