/*
 * Starts the university report when the user confirms the report dialog: it runs a ReportTask off
 * the UI thread, and that task reaches the activity and the university name through
 * reportListener.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class ConfirmReportListener implements DialogInterface.OnClickListener {
    final ReportUniversityListener reportListener;

    ConfirmReportListener(ReportUniversityListener reportListener) {
        this.reportListener = reportListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        AsyncTaskUtils.executeAsync(new ReportTask(this), new Void[0]);
    }
}
