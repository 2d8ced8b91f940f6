/*
 * Reports the page's user with the chosen reason. A progress dialog shows while the request runs
 * in the background, and a toast gives the outcome.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class ReportUserTask extends AsyncTask<Void, Void, ApiResult> {

    /**
     * Created in onPreExecute and dismissed in showReportResult, so the dialog covers exactly the
     * span of the request.
     */
    private ProgressDialog mReportingDialog;
    
    final PersonalPageActivity activity;
    final String reason;

    ReportUserTask (PersonalPageActivity activity, String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    protected ApiResult reportUser(Void... params) {
        // Sends the user's id and name with the reason; the fourth argument is always null here.
        ApiResult result = activity.buddyCache.reportHot(activity.buddy.userId,
                activity.buddy.userName, reason, null);
        return result;
    }

    protected void showReportResult(ApiResult r) {
        mReportingDialog.dismiss();
        // A server error shows the server's message; any other failure shows the generic
        // report-failed text.
        if (r.code == 0) {
            Toast.makeText(activity, R.string.reporting_user_succeed,
                    Toast.LENGTH_SHORT).show();
        } else if (r.hasServerError()) {
            Toast.makeText(activity, r.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.reporting_user_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        mReportingDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.reporting_user_text));
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return reportUser(params);
    }
    
    @Override
    protected void onPostExecute(ApiResult r) {
        showReportResult(r);
    }
}
