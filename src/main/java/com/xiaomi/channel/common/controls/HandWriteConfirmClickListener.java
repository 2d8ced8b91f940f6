/*
 * Confirm button handler for AbstractHandWriteActivity. When the caption field has text, it shows
 * a warning dialog wired to a HandWriteClearClickListener built from this listener. Otherwise it
 * switches the activity straight to mode 1.
 */
package com.xiaomi.channel.common.controls;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.channel.common.StringRes;

class HandWriteConfirmClickListener implements View.OnClickListener {
  final AbstractHandWriteActivity activity;

  HandWriteConfirmClickListener(AbstractHandWriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (!TextUtils.isEmpty(activity.captionEditText.getText().toString())) {
      // warning
      AbstractHandWriteActivity.accessShowMessageDialog(activity, StringRes.handwrite_caption_warning, new HandWriteClearClickListener(this));
    } else {
      activity.switchMode(1);
    }
  }
}
