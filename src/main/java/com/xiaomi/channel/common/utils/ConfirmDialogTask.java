/*
 * Runnable that shows a confirmation dialog for an activity. Its OK button, its optional Cancel
 * button and its cancel events are routed to the given callbacks through the positive, negative
 * and cancel listener classes.
 */
package com.xiaomi.channel.common.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.channel.common.StringIds;

final class ConfirmDialogTask implements Runnable {

    final Activity activity;
    final String message;
    final Runnable onConfirm;
    final Runnable onCancel;

    ConfirmDialogTask(Activity activity, String message, Runnable onConfirm,
            Runnable onCancel) {
        this.activity = activity;
        this.message = message;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public void run() {
        // A finishing activity gets no dialog; only a debug line is logged.
        if (activity.isFinishing()) {
            LogUtils.debug("Activity 已经结束，不要再显示对话框");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(message);
            builder.setPositiveButton(activity.getString(StringIds.ok), new PositiveClickListener(this));
            // Without onCancel the dialog has only OK and cannot be cancelled, so the user must
            // confirm. With onCancel, the Cancel button and cancel events both run it.
            if (onCancel != null) {
                builder.setNegativeButton(StringIds.cancel, new NegativeClickListener(this));

                builder.setCancelable(true);
                builder.setOnCancelListener(new CancelListener(this));
            } else {
                builder.setCancelable(false);
            }

            builder.create().show();
        }
    }
}
