/*
 * Restarts the upload of a pending publish request when tapped. It reattaches the given progress
 * listener so the row's views update again, then redraws the first tab.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.upload.UploadListener;
import com.xiaomi.topic.data.PublishRequest;
import com.xiaomi.topic.data.TopicCacheManager;

class RetryPublishClickListener implements android.view.View.OnClickListener
{
   final TopicListAdapter adapter;
   final PublishRequest item;
   final UploadListener progressListener;

   RetryPublishClickListener(TopicListAdapter postlistadapter, PublishRequest publishrequest, UploadListener uploaditemlistener) {
      adapter = postlistadapter;
      item = publishrequest;
      progressListener = uploaditemlistener;
   }

   @Override
   public void onClick(View view) {
      // Taps while the task is already active do nothing, so repeated clicks don't start it a
      // second time.
      if(!TopicCacheManager.getInstance().isActive(item)) {
         TopicCacheManager.getInstance().startTask(item, progressListener, false);
         adapter.activity.tabAdapters[0].notifyDataSetChanged();
      }
   }
}
