/*
 * Handles clicks on the empty-result message of the university search. It records stat event 2909
 * and opens a confirmation dialog that names the typed university. OK hands off to
 * ConfirmReportListener, which starts ReportTask, while Cancel only closes the dialog.
 */
package com.xiaomi.channel.common.controls;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.StatHelper;

class ReportUniversityListener implements View.OnClickListener {
    final SearchResultCallback callback;
    final String university;

    ReportUniversityListener(SearchResultCallback callback, String university) {
        this.callback = callback;
        this.university = university;
    }

    @Override
    public void onClick(View arg0) {
        StatHelper.recordEvent(this.callback.view.activity, 2909);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.callback.view.activity);
        builder.setTitle(StringRes.report_university_title);
        // The university string is formatted into the message template as its single argument.
        builder.setMessage(this.callback.view.activity.getString(StringRes.report_university_message, new Object[]{this.university}));
        builder.setPositiveButton(StringRes.ok, new ConfirmReportListener(this));
        builder.setNegativeButton(StringRes.cancel, null);
        builder.create().show();
    }
}
