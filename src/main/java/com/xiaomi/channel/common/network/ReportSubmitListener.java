/*
 * On confirm, starts a ReportTask for the activity and the shared Report, so the type the
 * selection listener stored last is the one submitted.
 */
package com.xiaomi.channel.common.network;

import android.app.Activity;
import android.content.DialogInterface;

final class ReportSubmitListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Report report;

    ReportSubmitListener(Activity activity, Report report) {
        this.activity = activity;
        this.report = report;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ReportTask(activity, report).execute(new Void[0]);
    }
}
