/*
 * Background task that publishes an audio post through the activity and reports the outcome.
 * doInBackground calls the activity's publishAudio with the path, length and text given at
 * construction. onPostResult handles the ApiResult: it shows an error toast on a non-zero code, or
 * on code 0 sets MyPageActivity's static flags and finishes the activity with RESULT_OK.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class AudioPostTask extends ProgressAsyncTask {
  private final String audioPath;
  private final long audioLength;
  private final String content;
  final TopicFloatInputActivity inputActivity;

  public AudioPostTask(TopicFloatInputActivity activity, String audioPath, long audioLength, String content) {
    super(activity);
    this.inputActivity = activity;
    this.audioPath = audioPath;
    this.audioLength = audioLength;
    this.content = content;
  }

  @Override
  protected Object doInBackground(Object... params) {
    return uploadAudio();
  }

  protected ApiResult uploadAudio(Void... v) {
    return inputActivity.publishAudio(audioPath, audioLength, content);
  }

  @Override
  protected void onPostResult(ApiResult result) {
    // The base class's handling runs first, before any toast or finish.
    super.onPostResult(result);

    if (result.code != 0) {
      // A server error shows the server's own message; any other non-zero code shows the generic
      // audio failure text.
      if (result.hasServerError()) {
        Toast.makeText(inputActivity.context, result.message, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(inputActivity.context, R.string.create_audio_post_failed, Toast.LENGTH_LONG)
            .show();
      }
    } else {
      // Static flags on MyPageActivity, set only when the post succeeded.
      MyPageActivity.debugMode = true;
      MyPageActivity.autoRefresh = true;
      Toast.makeText(inputActivity.context, R.string.create_post_succeed, Toast.LENGTH_SHORT).show();

      Intent data = new Intent();
      // Only the operation type is sent back to the caller, not the post itself.
      data.putExtra("result_ope_type", inputActivity.operationType);
      inputActivity.setResult(Activity.RESULT_OK, data);
      inputActivity.finish();
    }
  }
}
