/*
 * Sends a manager application off the UI thread and reports the outcome in dialogs. onPreExecute
 * shows a progress dialog, stores it on the activity and ties its cancellation to cancelling this
 * task. doInBackground builds the question text and passes it to the activity's helper.
 * onPostExecute dismisses that dialog and then shows one of three results: a success dialog that
 * finishes the activity, a toast with the server message, or a failure dialog whose retry button
 * resubmits.
 */
package com.xiaomi.topic.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class ApplyManagerTask extends AsyncTask<Void, Void, ApiResult> {
    final ManagerRequestActivity activity;

    ApplyManagerTask(final ManagerRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... unused) {
        String questionPrefix = "";
        // requestType 1 and 2 pick different prefix strings; any other value leaves the prefix
        // empty, so the question starts with the colon, e.g. input "abc" becomes ":abc".
        if (activity.requestType == 1) {
            questionPrefix = activity.getString(R.string.apply_for_manager);
        } else if (activity.requestType == 2) {
            questionPrefix = activity.getString(R.string.apply_for_next_manager);
        }
        String question = questionPrefix + ":" + activity.inputField.getText().toString();
        return activity.helper.sendManagerRequest(activity.requestName, question, activity.requestId);
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "", activity.getResources().getText(R.string.sending));
        activity.progressDialog.setOnCancelListener(new ApplyManagerCancelListener(this));
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Clearing the field after dismissing means a later run starts from null and no stale
        // dialog is dismissed twice.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        if (result.code == 0) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.topic_hint)
                    .setMessage(R.string.apply_sent)
                    .setPositiveButton(R.string.i_know, new ApplyManagerFinishListener(this))
                    .create();
            dialog.setOnCancelListener(new ApplyManagerFinishOnCancelListener(this));
            dialog.show();
        } else if (result.hasServerError()) {
            Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
        } else {
             new AlertDialog.Builder(activity)
            .setTitle(R.string.topic_hint)
            .setMessage(R.string.apply_failed)
            .setPositiveButton(R.string.retry, new ApplyManagerRetryListener(this))
            .setNegativeButton(R.string.cancel, null)
            .show();
        }
    }
}
