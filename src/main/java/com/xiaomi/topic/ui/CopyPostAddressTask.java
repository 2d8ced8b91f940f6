/*
 * Background task that asks TopicApi.getThreadList for the post's hot id and topic id and, on
 * success, copies the returned data to the clipboard. onPreExecute shows a progress dialog on the
 * UI thread, and doInBackground runs the request. onPostExecute then hands the ApiResult to
 * onCopyResult, which dismisses the dialog and toasts the outcome.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

class CopyPostAddressTask extends AsyncTask<Void, Void, ApiResult> {
    /**
     * Created in onPreExecute and dismissed in onCopyResult; it stays null until the task is
     * executed.
     */
    ProgressDialog dialog;
    final PostDetailActivity activity;

    CopyPostAddressTask(PostDetailActivity activity) {
        this.activity = activity;
    }

    protected ApiResult copyPostAddress(Void... params) {
        return new TopicApi(this.activity).getThreadList(this.activity.appContext, String.valueOf(this.activity.post.hotId), String.valueOf(this.activity.post.topicId));
    }

    protected void onCopyResult(ApiResult result) {
        super.onPostExecute(result);
        this.dialog.dismiss();
        // A nonzero code is a failure: a server error shows the server's own message, and any
        // other failure shows the generic copy-failed string.
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(this.activity.appContext, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity.appContext, R.string.copy_post_addr_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The success toast appears before the copy, and result.data is cast to CharSequence
            // for the text ClipboardManager.
            Toast.makeText(this.activity.appContext, R.string.copy_post_addr_succ, Toast.LENGTH_SHORT).show();
            ((ClipboardManager) this.activity.getSystemService("clipboard")).setText((CharSequence) result.data);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... voids) {
        return copyPostAddress(voids);
    }

    @Override
    protected void onPostExecute(ApiResult response) {
        onCopyResult(response);
    }

    @Override
    protected void onPreExecute() {
        this.dialog = new ProgressDialog(this.activity.appContext);
        this.dialog.setMessage(this.activity.getString(R.string.copy_post_addring));
        // Not cancelable, so the dialog stays up until onCopyResult dismisses it.
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }
}
