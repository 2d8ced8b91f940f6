/*
 * Keeps the shared Report's type in step with the dialog: each tap stores the label at the tapped
 * index, which must index the same array the dialog lists.
 */
package com.xiaomi.channel.common.network;

import android.content.DialogInterface;

final class ReportItemSelectListener implements DialogInterface.OnClickListener {
    final Report report;
    final String[] items;

    ReportItemSelectListener(Report report, String[] items) {
        this.report = report;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        report.reportType = items[which];
    }
}
