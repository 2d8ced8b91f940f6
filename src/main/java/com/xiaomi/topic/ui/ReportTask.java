/*
 * Reports the activity's topic, with the chosen reason, through its TopicCache. onPreExecute shows
 * a progress dialog on the UI thread, and doInBackground sends the report. onPostExecute dismisses
 * that dialog and toasts the outcome, so the dialog must exist before the result arrives.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class ReportTask extends AsyncTask<Void, Void, ApiResult> {
	private ProgressDialog progressDialog;
	final ReportClickListener owner;

	ReportTask(ReportClickListener reportclicklistener) {
		super();
		owner = reportclicklistener;
	}

	protected ApiResult reportInBackground(Void[] params) {
		return owner.activity.topicCache.reportHotContent(
				owner.activity.topic, owner.activity.reason, null);
	}

	protected void onReportResult(ApiResult result) {
		progressDialog.dismiss();
		// Code 0 is success; a server error shows the server's message for longer, and anything
		// else shows a generic failure.
		if (result.code == 0)
			Toast.makeText(owner.activity, R.string.request_report_succeed, Toast.LENGTH_SHORT).show();
		else if (result.hasServerError())
			Toast.makeText(owner.activity, result.message, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(owner.activity, R.string.request_report_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected ApiResult doInBackground(Void[] aobj) {
		return reportInBackground(aobj);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onReportResult(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(owner.activity, null,
				owner.activity.getString(R.string.requesting_report));
	}
}
