/*
 * Text watcher that, on every change, refreshes the OK button and shows how many characters remain
 * under the activity's charLimit.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class CharCountWatcher implements TextWatcher {
  final TopicFloatInputActivity activity;

  CharCountWatcher(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    activity.updateOkButton();
    // Remaining count: for example, a limit of 140 with 150 typed gives -10. An empty field leaves
    // the full limit.
    int left = activity.charLimit;
    if (!TextUtils.isEmpty(activity.inputEdit.getText())) {
      left -= activity.inputEdit.getText().length();
    }
    // The counter is made visible once the text goes over the limit.
    if(left < 0) {
      activity.charNumberText.setVisibility(View.VISIBLE);
    }
    activity.charNumberText.setText(String.valueOf(left));
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void afterTextChanged(Editable s) {
  }
}
