/*
 * Carries out a confirmed cancellation: dismisses the dialog, drops the publish task from the
 * TopicCacheManager singleton, removes the item from the adapter's pending list and redraws the
 * first tab.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.data.TopicCacheManager;

class ConfirmCancelPublishListener implements android.content.DialogInterface.OnClickListener
{
   final CancelPublishClickListener owner;

   ConfirmCancelPublishListener(CancelPublishClickListener cancelpublishclicklistener) {
      owner = cancelpublishclicklistener;
   }

   @Override
   public void onClick(DialogInterface dialoginterface, int i) {
      dialoginterface.dismiss();
      TopicCacheManager.getInstance().removeTask(owner.item);
      owner.adapter.publishItems.remove(owner.item);
      owner.adapter.activity.tabAdapters[0].notifyDataSetChanged();
   }
}
