/*
 * Background task that publishes a text post. onPreExecute shows a progress dialog. doInBackground
 * converts smileys in the content, wraps it in JSON under "txt", and sends it through the
 * activity's postSender.shareHot with the mibar id and name, the given post type, getMibTo and the
 * collected mention text. onPostResult dismisses the dialog, then either finishes the activity
 * with RESULT_OK or reports the failure by server message, generic toast, or a dialog offering
 * network settings.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

class CreatePostTask extends AsyncTask<Void, Void, ApiResult> {

  final TopicFloatInputActivity activity;
  /**
   * Created in onPreExecute and dismissed in onPostResult, both on the UI thread; onPostResult
   * relies on onPreExecute having run.
   */
  private ProgressDialog progressDialog;
  final String content;
  final int postType;

  CreatePostTask(TopicFloatInputActivity activity, String content, int postType) {
    this.activity = activity;
    this.content = content;
    this.postType = postType;
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return sendPost(params);
  }

  protected ApiResult sendPost(Void... v) {
    ApiResult result = new ApiResult();
    // Preset to -1, so a JSON failure returns a non-zero code and onPostResult treats it as a
    // failure.
    result.code = -1;
    JSONObject object = new JSONObject();
    try {
      // Uses the same mode-1 smiley conversion that ReplyShareTask applies before sending a reply.
      object.put("txt", SmileyManager.getInstance().convertSmileys(content, 1));
    } catch (JSONException e) {
      return result;
    }

    // Replaces the preset result, so the code checked later is whatever shareHot returns.
    result = activity.postSender.shareHot(activity.mibarId, activity.mibarName,
        1, object.toString(), postType, activity.getMibTo(),
        activity.atTargetText.toString());
    return result;
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onPostResult(result);
  }

  @Override
  protected void onPreExecute() {
    progressDialog =
        ProgressDialog.show(activity.context, null, activity.getString(R.string.creating_post));
  }

  protected void onPostResult(ApiResult result) {
    progressDialog.dismiss();
    if (result.code == 0) {
      MyPageActivity.debugMode = true;
      MyPageActivity.autoRefresh = true;
      Toast.makeText(activity.context, R.string.create_post_succeed, Toast.LENGTH_SHORT).show();
      Intent data = new Intent();
      data.putExtra("result_ope_type", activity.operationType);
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    } else {
      if (result.hasServerError()) {
        Toast.makeText(activity.context, result.message, Toast.LENGTH_LONG).show();
      } else if (NetworkUtils.isNetworkAvailable(activity.context)) {
        Toast.makeText(activity.context, R.string.create_post_failed, Toast.LENGTH_LONG).show();
      } else {
        new AlertDialog.Builder(activity.context)
            .setTitle(R.string.topic_hint)
            .setNegativeButton(R.string.cancel, null)
            .setMessage(R.string.network_problem)
            .setPositiveButton(R.string.network_setting,
                new CreatePostNetworkSettingsListener(this))
            .show();
      }
    }
  }
}
