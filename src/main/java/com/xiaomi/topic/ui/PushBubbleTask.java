/*
 * Sends the bubble text and the edited message to the server for the activity's topic and bubble
 * ids, with a non-cancelable progress dialog shown meanwhile. On success it toasts and finishes
 * the activity. A server error shows the server's own message, and any other failure shows a
 * generic failure toast, leaving the activity open.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

/**
 * Asynchronous task used to push bubble
 * 
 */
class PushBubbleTask extends AsyncTask<Void, Void, ApiResult> {

    final PreviewSubscribeBubbleActivity activity;
    /**
     * Set in onPreExecute, which runs before onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    final String text;

    PushBubbleTask(PreviewSubscribeBubbleActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * The message is read from the edit field when the worker runs, while text was fixed at
     * construction.
     */
    @Override
    protected ApiResult doInBackground(Void... params) {
        // Push bubble to server
        return activity.api.pushThreadMessage(activity.bubbleInfo.topicId,
                activity.bubbleInfo.bubbleId, text, activity.messageEdit.getText().toString());
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Dismiss loading prompt
        progressDialog.dismiss();
        if (result.isSuccess()) {
            // Prompt and finish this activity when succeed
            Toast.makeText(activity.context,
                    activity.getString(R.string.pushing_succ), Toast.LENGTH_SHORT)
                    .show();
            activity.finish();
        } else if (result.hasServerError()) {
            Toast.makeText(activity.context, result.message, Toast.LENGTH_SHORT).show();
        } else {
            // show error prompt when failed
            Toast.makeText(activity.context, activity.getString(R.string.pushing_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The final false makes the dialog non-cancelable, so the user cannot dismiss it while the
     * push is pending.
     */
    @Override
    protected void onPreExecute() {
        // Show loading prompt
        progressDialog = ProgressDialog.show(activity.context, null, activity
                .getString(R.string.pushing_wait), true, false);
    }
}
