/*
 * Fetches topic category metadata off the UI thread. On success it replaces the activity's
 * topicTypes list, stores the same list in TopicCache and refreshes the activity's adapter. The
 * progress dialog is optional and is created only when showProgress is set, so onCategoriesLoaded
 * checks it for null before dismissing it. A failure leaves the current list untouched and shows a
 * long toast only for server errors; other failures are silent.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.cache.TopicCache;
import com.xiaomi.topic.data.TopicCategory;

import java.util.List;

class LoadCategoriesTask extends AsyncTask<Void, Void, ApiResult> {

  private ProgressDialog progressDialog;
  final TopicCategoryActivity activity;
  final boolean showProgress;
  
  LoadCategoriesTask(TopicCategoryActivity activity, boolean showProgress) {
    this.activity = activity;
    this.showProgress = showProgress;
  }
  
  protected ApiResult loadCategories(Void... params) {
    return activity.dataService.getTopicMeta();
  }

  @SuppressWarnings("unchecked")
  protected void onCategoriesLoaded(ApiResult result) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (result.code == 0) {
      // Clearing first makes each successful load a full replacement rather than an append, so
      // repeated loads don't duplicate categories.
      activity.topicTypes.clear();
      activity.topicTypes.addAll((List<TopicCategory>)result.data);
      TopicCache.setTopics((List<TopicCategory>)result.data);
      activity.adapter.notifyDataSetChanged();
    } else {
      if (result.hasServerError()) {
        Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
      }
    }
  }
  
  @Override
  protected void onPreExecute() {
    if (showProgress) {
      progressDialog = ProgressDialog.show(activity, "", 
          activity.getString(R.string.progressdialog_hint));
    }
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return loadCategories(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onCategoriesLoaded(result);
  }

}
