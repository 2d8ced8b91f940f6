/*
 * Asks the user to confirm before a pending publish is cancelled. A click builds a yes/no dialog
 * on the adapter's activity. The positive button gets this listener as owner, and
 * ConfirmCancelPublishListener reads its adapter and item fields to do the removal. The negative
 * button only dismisses the dialog.
 */
package com.xiaomi.topic.ui;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.data.PublishRequest;

class CancelPublishClickListener implements android.view.View.OnClickListener
{
   final TopicListAdapter adapter;
   final PublishRequest item;

   CancelPublishClickListener(TopicListAdapter postlistadapter, PublishRequest publishrequest) {
      adapter = postlistadapter;
      item = publishrequest;
   }

   @Override
   public void onClick(View view) {
      android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( adapter.activity);
      builder.setMessage( adapter.activity.getResources().getString(
            R.string.cancel_publish_the_song_confirm));
      builder.setPositiveButton( adapter.activity.getResources().getString(R.string.yes),
            new ConfirmCancelPublishListener(this)).setNegativeButton(
            adapter.activity.getResources().getString(R.string.no),
            new DialogDismissListener(this));
      AlertDialog alertdialog = builder.create();
      // Tying the dialog to the adapter's activity as owner, so both share the same context.
      alertdialog.setOwnerActivity( adapter.activity);
      alertdialog.show();
   }
}
