/*
 * Fetches a song's icon URLs on AsyncTask's background thread and, back on the main thread, caches
 * them in the detail view. The URLs are handed to the image viewer only if that song is still
 * current. The first URL is marked primary only when the current song has no cover path.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

class SongListLoadTask
  extends AsyncTask<Void, Void, ArrayList<String>> {
  /**
   * Id under which the result is cached and the task's loadTasks entry is removed.
   */
  final long songId;
  final SongDetailView detailView;
  
  SongListLoadTask(SongDetailView view, long songId) {
    this.detailView = view;
    this.songId = songId;
  }
  
  @Override
  protected ArrayList<String> doInBackground(Void... params) {
    Context context = this.detailView.getContext();
    long songId = this.songId;
    ArrayList<String> imageUrls = SongDetailView.fetchSongIcons(context, songId);
    return imageUrls;
  }
  
  @Override
  protected void onPostExecute(ArrayList<String> array) {
    super.onPostExecute(array);
    // The loadTasks entry is removed whatever the result, including a null list.
    this.detailView.loadTasks.remove(Long.valueOf(this.songId));
    if (array != null) {
      this.detailView.imageCache.put(this.songId, array);
      // If the current song changed during the fetch, the URLs are cached but not shown.
      if (this.detailView.currentSong.getSongId() == this.songId) {
        for (int i = 0; i < array.size(); i++) {
          boolean usePrimary = false;
          // For example, with three URLs and an empty cover path, only index 0 is added with true;
          // with a cover path set, all three are added with false.
          if (i == 0 && TextUtils.isEmpty(this.detailView.currentSong.getCoverPath())) {
            usePrimary = true;
          }
          this.detailView.imageViewerHelper.addUrl(array.get(i), usePrimary);
        }
      }
    }
  }
}
