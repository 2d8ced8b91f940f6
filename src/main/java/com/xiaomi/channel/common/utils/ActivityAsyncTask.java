/*
 * Base task that can show a blocking progress dialog and ends with a toast. Work runs down
 * doInBackground, doTask and doSubmit, and the result comes back through onPostExecute,
 * onTaskResult and onResult. Subclasses override one step and set the resource ids before execute.
 */
package com.xiaomi.channel.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public abstract class ActivityAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected Context context;
    protected int titleRes;
    protected int successRes;
    protected int failureRes;
    private ProgressDialog progressDialog;

    public ActivityAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        // The dialog shows only when a title resource is set and the context is a live, unfinished
        // Activity. It is indeterminate and cannot be cancelled.
        if (titleRes != 0 && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, null, context.getString(titleRes), true, false);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Result doInBackground(Params... params) {
        // The given params are ignored, and the Void overload always gets an empty array.
        return (Result) doInBackground(new Void[0]);
    }

    protected Boolean doInBackground(Void... params) {
        return doTask(params);
    }

    protected Boolean doTask(Void... params) {
        return doSubmit(params);
    }

    protected Boolean doSubmit(Void... params) {
        // The default outcome is false, so a task that overrides nothing reports failure.
        return false;
    }

    @Override
    protected void onPostExecute(Result result) {
        onPostExecute((Boolean) result);
    }

    protected void onPostExecute(Boolean result) {
        onTaskResult(result);
    }

    protected void onTaskResult(Boolean result) {
        onResult(result);
    }

    protected void onResult(Boolean result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only TRUE counts as success, so false or null picks failureRes, and a zero resource
        // shows no toast.
        int message = Boolean.TRUE.equals(result) ? successRes : failureRes;
        if (message != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
