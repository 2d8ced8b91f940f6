/*
 * Fetches the user's bars one batch at a time, indexed by activity.counterOffset, and merges each
 * batch into the static pendingRemovals list. On success the offset advances, a batch under 20
 * entries clears hasMoreFlag, removeMatchedBars runs and the grid adapter is refreshed. On failure
 * a toast is shown. In both cases loading is cleared and updateFooter runs, mirroring the footer
 * update in onPreExecute.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.TopicInfo;

import java.util.List;

class SelectBarLoadTask extends AsyncTask<Void, Void, ApiResult> {

  final SelectBarActivity activity;
  
  SelectBarLoadTask(SelectBarActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Runs off the UI thread; activity.counterOffset selects which batch is fetched.
   */
  protected ApiResult loadBars(Void... params) {
    return activity.dataService.getUserTopics(activity.counterOffset);
  }

  @SuppressWarnings("unchecked")
  protected void onLoadResult(ApiResult result) {
    if (result.code == 0) {
      // Offset 0 marks the first batch, so the static list is emptied rather than appended to data
      // left over from an earlier run.
      if (activity.counterOffset == 0) {
        SelectBarActivity.pendingRemovals.clear();
      }
      ++activity.counterOffset;
      // A short batch, for example 12 items, is taken as the last one.
      if (((List<TopicInfo>)result.data).size() < 20) {
        activity.hasMoreFlag = false;
      }
      SelectBarActivity.pendingRemovals.addAll((List<TopicInfo>)result.data);
      activity.removeMatchedBars();
      SelectBarGridAdapter adapter = (SelectBarGridAdapter)(activity.gridView.getAdapter());
      adapter.notifyDataSetChanged();
    } else {
      Toast.makeText(activity.getApplicationContext(), R.string.selectbar_refresh_failed, Toast.LENGTH_SHORT).show();
    }
    activity.loading = false;
    activity.updateFooter(); 
  }
  
  @Override
  protected void onPreExecute() {
    activity.updateFooter();
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
   return loadBars(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onLoadResult(result);
  }

}
