/*
 * Sends one feedback form from the feedback screen in the background. The chosen feedback type,
 * compared with localized strings, picks the input field to send, the numeric type code and any
 * extra payload. That payload is a JSON object holding the entered id as uuid for one type, or
 * uploaded logs for another when the checkbox is ticked. A progress dialog stored on the activity
 * covers the request and can cancel the task. Success shows a toast and closes the screen; failure
 * keeps it open with an error toast.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.MiLiaoDebugLog;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackSubmitTask extends AsyncTask<Void, Void, ApiResult> {
    final FeedBackActivity activity;
    FeedbackSubmitTask(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "",
                activity.getResources().getText(R.string.sending));
        // Cancelling the dialog cancels this task, and AsyncTask then calls onCancelled instead of
        // onPostExecute.
        activity.progressDialog.setOnCancelListener(new CancelTaskListener(this));
    }

    protected ApiResult doInBackground(Void... params) {
        ApiResult res;
        // Types are matched by their display strings, so these branches rely on the same resources
        // used to fill feedbackType; any unmatched type falls to the last branch.
        if (TextUtils.equals(activity.feedbackType, activity.getString(R.string.complain_owner))) {
            String complainInfo = null;
            JSONObject complainJson = new JSONObject();
            try {
                // The id text is parsed as a long and stored under uuid; if put throws
                // JSONException, the JSON is sent without that field.
                complainJson.put("uuid", Long.parseLong(activity.miidInput.getText().toString()));
            } catch (JSONException e) {
                LogUtils.debug("complain ba zhu miid is null");
            }
            complainInfo = complainJson.toString();
            res = activity.appHelper.sendFeedback(activity.reasonInput.getText().toString(),
                    null, 11, complainInfo);
        } else if (TextUtils.equals(activity.feedbackType, activity.getString(R.string.commpany_apply))) {
            res = activity.appHelper.sendFeedback(activity.feedbackInput.getText().toString(),
                    null, 10, null);
        } else if (TextUtils.equals(activity.feedbackType, activity.getString(R.string.using_question))) {
            String log = null;
            if (activity.uploadLogCheckBox.isChecked()) {
                // Logs are uploaded only for this type and only when the checkbox is ticked;
                // otherwise null goes in the log argument.
                log = MiLiaoDebugLog.uploadLogs();
            }
            res = activity.appHelper.sendFeedback(activity.feedbackInput.getText().toString(),
                    log, 6, null);
        } else {
            res = activity.appHelper.sendFeedback(activity.feedbackInput.getText().toString(),
                    null, 9, null);
        }

        return res;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Checking for null and then clearing the field keeps the dialog from being dismissed
        // twice.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (result.code == 0) {
            Toast.makeText(activity, R.string.feedback_pro_hint, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            if (result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.request_feedback_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
