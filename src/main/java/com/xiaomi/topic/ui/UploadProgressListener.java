/*
 * Shows one publish upload's lifecycle in its row of the first tab. Progress callbacks write
 * straight into the progress bar and text views captured at construction. Other events go through
 * the adapter: completion and cancellation remove the item from publishItems and redraw the first
 * tab, while failure and pause only redraw it. Completion also reloads the first tab, flags the
 * personal page for refresh and shows a success toast.
 */
package com.xiaomi.topic.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.PublishRequest;

class UploadProgressListener implements UploadListener
{
   final TopicListAdapter adapter;
   final ProgressBar progressBar;
   final TextView statusText;
   final TextView progressText;
   final PublishRequest item;

   UploadProgressListener(TopicListAdapter adapter, ProgressBar progressBar, TextView statusText, TextView progressText, PublishRequest item
         ) {
      this.adapter = adapter;
      this.progressBar = progressBar;
      this.statusText = statusText;
      this.progressText = progressText;
      this.item = item;
   }

   @Override
   public void onCompleted(UploadItem uploaditem) {
      adapter.publishItems.remove(item);
      adapter.activity.tabAdapters[0].notifyDataSetChanged();
      MyPageActivity.debugMode = true;
      MyPageActivity.autoRefresh = true;
      adapter.activity.reloadFirstTab();
      // The success toast takes its file name from MusicStorage.getLastPart of the request's own
      // localFilePath.
      String s =  adapter.activity.getResources().getString(R.string.publish_kge_song_status_succeed,
            MusicStorage.getLastPart(item.localFilePath));
      Toast.makeText( adapter.activity, s, Toast.LENGTH_LONG).show();
   }

   @Override
   public void onCancelled(UploadItem uploaditem) {
      // Cancellation removes the item without a toast; failure keeps it in the list and toasts the
      // reason.
      adapter.publishItems.remove(item);
      adapter.activity.tabAdapters[0].notifyDataSetChanged();
   }

   @Override
   public void onFailed(UploadItem uploaditem) {
      adapter.activity.tabAdapters[0].notifyDataSetChanged();
      String s = adapter.activity.getResources().getString(R.string.publish_kge_song_status_failed,
            MusicStorage.getLastPart(uploaditem.localFilePath));
      // Error text is added only when non-empty. The result is the failure message, then ". ",
      // then the reason.
      if (!TextUtils.isEmpty(uploaditem.errorText))
         s = s + ". " + uploaditem.errorText;
      Toast.makeText( adapter.activity, s, Toast.LENGTH_LONG).show();
   }

   @Override
   public void onProgress(UploadItem uploaditem, int i) {
      progressBar.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the status text's layout space while the progress bar
      // shows.
      statusText.setVisibility(View.INVISIBLE);
      // i is the percent done: 42 shows as "42%" and sets the bar to 42.
      progressText.setText((new StringBuilder()).append(Integer.toString(i)).append("%").toString());
      progressBar.setProgress(i);
   }

   @Override
   public void onPaused(UploadItem uploaditem) {
      adapter.activity.tabAdapters[0].notifyDataSetChanged();
   }

   @Override
   public void onStarted(UploadItem uploaditem) {
   }
}
