/*
 * Shares the activity's source topic, with the typed text and sync flags, through TopicApi on a
 * worker thread behind a progress dialog. onShareResult dismisses the dialog and shows a toast:
 * success, the server's message, or a generic failure. It then finishes the activity with
 * RESULT_OK and result_is_share_topic set to true, whatever the outcome.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

class ShareTopicTask extends AsyncTask<Object, Object, ApiResult> {

  ProgressDialog progressDialog;
  final TopicFloatInputActivity activity;
  final String content;
  
  ShareTopicTask(TopicFloatInputActivity activity, String content) {
    this.activity = activity;
    this.content = content;
  }
  
  protected ApiResult shareTopic(Object... params) {
    // A new TopicApi is built on each run from activity.context.
    TopicApi service = new TopicApi(activity.context);
    return service.shareHotWithImage(
        activity.sourceTopic, content, activity.getSyncFlags(), null);
  }

  protected void onShareResult(ApiResult result) {
    progressDialog.dismiss();
    if (result.code == 0) {
      Toast.makeText(activity.context, R.string.request_share_succeed, Toast.LENGTH_SHORT).show();
    } else {
      if (result.hasServerError()) {
        Toast.makeText(activity.context, result.message, Toast.LENGTH_LONG).show();
      } else {
        Toast.makeText(activity.context, R.string.request_share_failed, Toast.LENGTH_SHORT).show();
      }
    }
    // The caller gets RESULT_OK even after a failed share; the toast is the only sign of failure.
    Intent data = new Intent();
    data.putExtra("result_is_share_topic", true);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }
  
  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(activity.context, null,
        activity.getString(R.string.requesting_share));
  }

  @Override
  protected ApiResult doInBackground(Object... params) {
    return shareTopic(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onShareResult(result);
  }

}
