/*
 * Submits a report for a university name that the search did not find, and shows a cancelable
 * progress dialog meanwhile. onPreExecute opens the dialog on the UI thread. doInBackground gets
 * the account token and calls UniversityReporter with type u. onPostExecute dismisses the dialog
 * and maps the RequestResult to a toast. Every context is reached through the chain listener,
 * reportListener, callback, view.activity.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.RequestResult;
import com.xiaomi.channel.common.utils.UniversityReporter;

class ReportTask extends AsyncTask {
    final ConfirmReportListener listener;
    /**
     * Set in onPreExecute; showResult dismisses it, so showResult depends on onPreExecute having
     * run first.
     */
    private ProgressDialog progressDialog = null;

    ReportTask(ConfirmReportListener listener) {
        this.listener = listener;
    }

    protected RequestResult reportUniversity(Void... arg0) {
        String token = AccountHelper.getInstance(this.listener.reportListener.callback.view.activity).getToken();
        RequestResult result = RequestResult.E_NETWORK_ERROR;
        return UniversityReporter.report(this.listener.reportListener.callback.view.activity, token, this.listener.reportListener.university, "u");
    }

    public void showResult(RequestResult result) {
        this.progressDialog.dismiss();
        // On E_GOOD the search activity is finished, and the success toast uses its parent
        // activity when one exists, otherwise the finished activity itself.
        if (RequestResult.E_GOOD == result) {
            this.listener.reportListener.callback.view.activity.finish();
            Activity rootActivity = this.listener.reportListener.callback.view.activity.getParent();
            Toast.makeText(rootActivity == null ? this.listener.reportListener.callback.view.activity : rootActivity, StringRes.report_university_success, Toast.LENGTH_SHORT).show();
        } else if (RequestResult.E_NETWORK_ERROR == result) {
            Toast.makeText(this.listener.reportListener.callback.view.activity, StringRes.network_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.listener.reportListener.callback.view.activity, StringRes.report_university_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return reportUniversity((Void[]) params);
    }

    @Override
    public void onPostExecute(Object result) {
        showResult((RequestResult) result);
    }

    @Override
    public void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.listener.reportListener.callback.view.activity, null, this.listener.reportListener.callback.view.activity.getString(StringRes.submitting));
        // Being cancelable, the dialog can be dismissed with back, but the background report keeps
        // running and showResult still fires afterwards.
        this.progressDialog.setCancelable(true);
    }
}
