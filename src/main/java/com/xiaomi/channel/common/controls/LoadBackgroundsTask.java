/*
 * Background task that fetches one batch of remote backgrounds for BackgroundSelectActivity and
 * appends it to the shared static onlineItems list. onPreExecute sets the loading flag and
 * refreshes the online adapter, which shows the progress view. onPostExecute clears the flag,
 * appends the batch, and shows the empty view only when onlineItems is empty while the online tab
 * is open. It then refreshes again to hide the progress view.
 */
package com.xiaomi.channel.common.controls;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

class LoadBackgroundsTask extends AsyncTask<Void, Void, List<BackgroundItem>> {
  final BackgroundSelectActivity activity;
  final int type;
  final int width;
  final int height;

  LoadBackgroundsTask(BackgroundSelectActivity activity, int type, int width, int height) {
    this.activity = activity;
    this.type = type;
    this.width = width;
    this.height = height;
  }

  @Override
  protected List<BackgroundItem> doInBackground(Void... arg0) {
    List<BackgroundItem> backgroundItems = BackgroundSelectActivity.fetchRemoteBackgrounds(type, width, height, activity);
    // hasMore is written on the worker thread: true when the batch has 18 or more items, false for
    // a smaller or null batch.
    if (backgroundItems != null && backgroundItems.size() >= 18) {
      activity.hasMore = true;
    } else {
      activity.hasMore = false;
    }
    return backgroundItems;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    activity.loading = true;
    activity.onlineAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onPostExecute(List<BackgroundItem> backgroundItems) {
    super.onPostExecute(backgroundItems);
    activity.loading = false;
    if (backgroundItems != null && backgroundItems.size() > 0) {
      BackgroundSelectActivity.onlineItems.addAll(backgroundItems);
    }
    if (BackgroundSelectActivity.onlineItems.size() == 0 && 
        activity.tabMode == 1) {
        activity.emptyView.setVisibility(View.VISIBLE);
    } else {
      activity.emptyView.setVisibility(View.GONE);
    }
    activity.onlineAdapter.notifyDataSetChanged();
  }
}
