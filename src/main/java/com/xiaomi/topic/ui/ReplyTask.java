/*
 * Background task that sends a text reply and reports the outcome on the notice activity.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground uploads the reply
 * through AudioUploader.uploadVoiceFile with the activity's current topic and replyName.
 * onPostExecute dismisses the dialog and shows a toast. The activity's topic and replyName must be
 * set before execute, as ReplyClickListener does.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

public class ReplyTask extends AsyncTask {
    final NoticeActivity activity;
    com.xiaomi.channel.common.network.FileUploader client;
    ProgressDialog progressDialog;
    private final String replyText;
    private final long topicId;

    public ReplyTask(NoticeActivity noticeActivity, String replyText, long topicId) {
        this.activity = noticeActivity;
        this.replyText = replyText;
        this.topicId = topicId;
        this.client = new com.xiaomi.channel.common.network.FileUploader(noticeActivity.context, "mib");
    }

    protected ApiResult sendReply(Void... params) {
        return com.xiaomi.topic.audio.AudioUploader.uploadVoiceFile(this.activity.context, this.client, this.activity.topic, this.activity.replyName, null, this.replyText, this.topicId);
    }

    protected void handleResult(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        this.progressDialog.dismiss();
        // Code 0 is success, and the notice list is reloaded so the new reply appears. A server
        // error shows the server's own message; any other failure shows a generic reply-failed
        // string.
        if (apiResult.code == 0) {
            Toast.makeText(this.activity.context, this.activity.getString(R.string.huifu_succeed), Toast.LENGTH_SHORT).show();
            this.activity.loadMessageNotices();
        } else if (apiResult.hasServerError()) {
            Toast.makeText(this.activity.context, apiResult.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity.context, R.string.reply_tiezi_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendReply((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ApiResult) result);
    }

    @Override
    protected void onPreExecute() {
        // The back key and outside touches cannot dismiss the dialog, so it stays up until
        // handleResult dismisses it.
        this.progressDialog = new ProgressDialog(this.activity.context);
        this.progressDialog.setMessage(this.activity.getString(R.string.replying));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }
}
