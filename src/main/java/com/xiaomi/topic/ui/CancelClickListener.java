/*
 * Dialog button handler that abandons the input screen. It releases the audio player when an audio
 * path is set, hides the soft keyboard and finishes the activity with RESULT_CANCELED. The
 * operation and post types are passed back to the caller.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

class CancelClickListener implements DialogInterface.OnClickListener {
  final TopicFloatInputActivity activity;

  CancelClickListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface d, int which) {

    // The player is released only when an audio file path is set; with no audio there is nothing
    // to release.
    if (!TextUtils.isEmpty(activity.audioPath)) {
      activity.voicePlayLayout.releasePlayer();
    }


    InputMethodManager imm =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the edit field's window token, so the keyboard is hidden before the activity finishes.
    imm.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
    Intent data = new Intent();
    data.putExtra("result_ope_type", activity.operationType);
    data.putExtra("result_tiezi_type", activity.postType);
    activity.setResult(Activity.RESULT_CANCELED, data);
    activity.finish();
  }
}
