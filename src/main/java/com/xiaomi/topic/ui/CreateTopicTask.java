/*
 * Runs a background TopicApi request behind a progress dialog and, on success, opens
 * CreatedTopicActivity with the returned TopicInfo list and the create key. onPreExecute shows the
 * dialog on the UI thread, doInBackground hands off to createTopic, and onPostExecute hands off to
 * onCreated. onCreated dismisses the dialog before it branches on result.code. A non-zero code
 * shows the server's message when hasServerError reports one, and a generic initialization-failed
 * string otherwise.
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
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.Collection;

public class CreateTopicTask extends AsyncTask<Void, Void, ApiResult> {

  private ProgressDialog progressDialog;
  private final Activity activity;
  private final TopicApi topicService;
  /**
   * Passed through unchanged as the create_key extra for CreatedTopicActivity.
   */
  private final String createKey;

  public CreateTopicTask(Activity activity, String createKey) {
    this.activity = activity;
    this.topicService = new TopicApi(activity);
    this.createKey = createKey;
  }

  protected ApiResult createTopic(Void... params) {
    return topicService.getTargetList();
  }

  @SuppressWarnings("unchecked")
  protected void onCreated(ApiResult result) {
    super.onPostExecute(result);
    // progressDialog was set in onPreExecute, which AsyncTask always runs before the post-execute
    // callback.
    progressDialog.dismiss();
    if (result.code == 0) {
      Intent intent = new Intent(activity, CreatedTopicActivity.class);
      // result.data is treated as a Collection of TopicInfo and copied into an ArrayList, a
      // concrete type that putExtra accepts as a Serializable.
      intent.putExtra("created_topic",
          new ArrayList<TopicInfo>((Collection<TopicInfo>)result.data));
      intent.putExtra("create_key", createKey);
      activity.startActivity(intent);
    } else {
      if (result.hasServerError()) {
        Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activity, R.string.create_topic_initialization_failed, Toast.LENGTH_SHORT).show();
      }
    }
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = ProgressDialog.show(activity, null,
        activity.getString(R.string.create_topic_initialization));
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return createTopic(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onCreated(result);
  }

}
