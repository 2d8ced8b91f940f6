package com.xiaomi.channel.common.kge.ui;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.kge.StringIds;

/**
 * if the work can be saved but was not saved yet and user clicks the exit button, we show a dialog
 * to ask whether user is sure
 *
 */
class ExitConfirmClickListener implements View.OnClickListener {
    final SongPublishActivity activity;

    ExitConfirmClickListener(SongPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The dialog appears only for work that can be saved and isn't saved yet; otherwise the
        // click does nothing.
        if(activity.canSave && !activity.isSaved){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(StringIds.exitConfirmMessage));

            // Confirm stops playback and finishes with resultOk. Cancel only dismisses the dialog.
            builder.setPositiveButton(activity.getResources().getString(StringIds.exitConfirm), new ConfirmExitDialogListener(this))
            .setNegativeButton(activity.getResources().getString(StringIds.exitCancel), new ExitCancelDialogListener(this));

            AlertDialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
        }
    }
}
