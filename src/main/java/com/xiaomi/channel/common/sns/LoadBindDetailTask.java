/*
 * Refreshes the bind settings screen's buddy detail. doInBackground fetches a new entry from the
 * current entry and its last active time. onPostExecute then swaps the new detail into the
 * activity and rebuilds the list.
 */
package com.xiaomi.channel.common.sns;

import android.os.AsyncTask;
import android.util.Pair;

import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.network.BuddyInfoFetcher;

class LoadBindDetailTask extends AsyncTask<Void, Void, Pair<BuddyEntryDetail, Integer>> {
  final SnsBindSettingsActivity activity;

  LoadBindDetailTask(SnsBindSettingsActivity activity) {
    this.activity = activity;
  }

  protected Pair<BuddyEntryDetail, Integer> loadDetail(Void... params) {
    return BuddyInfoFetcher.fetchBuddyEntry(
        this.activity.buddyDetail.entry, this.activity.buddyDetail.lastActiveTime, true);
  }

  protected void onDetailLoaded(Pair<BuddyEntryDetail, Integer> pair) {
    super.onPostExecute(pair);

    // Only a non-null pair whose status is 0 is applied; for example Pair(detail, 1) is ignored,
    // and the old buddyDetail and list stay as they were.
    if (pair == null || pair.second != 0) {
      return;
    }

    this.activity.buddyDetail = pair.first;
    this.activity.rebuildList();
  }

  @Override
  protected void onPostExecute(Pair<BuddyEntryDetail, Integer> pair) {
    onDetailLoaded(pair);
  }

  @Override
  protected Pair<BuddyEntryDetail, Integer> doInBackground(Void... params) {
    return loadDetail(params);
  }
}
