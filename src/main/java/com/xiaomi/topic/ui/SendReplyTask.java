/*
 * Posts a reply to the open post in the background and, on success, inserts a locally built
 * Comment into the activity without reloading. A non-cancellable progress dialog covers the
 * request. The upload goes through AudioUploader with the activity's replyJson, the typed content
 * and floorId, using one FileUploader created per task. That same uploader and replyJson are also
 * passed into the new Comment.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.audio.AudioUploader;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Comment;

public class SendReplyTask extends AsyncTask<Void, Void, ApiResult> {
    final PostDetailActivity activity;
    private final String content;
    private final long floorId;
    ProgressDialog progressDialog;

    public SendReplyTask(PostDetailActivity activity, String content, long floorId) {
        this.activity = activity;
        this.content = content;
        this.floorId = floorId;
        this.network = new FileUploader(activity, "mib");
    }

    FileUploader network;

    @Override
    protected ApiResult doInBackground(Void... params) {
        return AudioUploader.uploadVoiceFile(this.activity, this.network, this.activity.post, this.activity.replyJson, null, this.content, this.floorId);
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity.appContext);
        this.progressDialog.setMessage(this.activity.getString(R.string.replying));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        // Code 0 means success. Otherwise the server's message is shown when hasServerError is
        // true, and a generic failure string when it is not.
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(this.activity.appContext, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity.appContext, R.string.reply_level_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            LogUtils.debug("reply id = " + result.data);
            AccountHelper account = AccountHelper.getInstance(this.activity.appContext);
            String avatarUrl = com.xiaomi.topic.UserProfile.load(this.activity.appContext) != null ? com.xiaomi.topic.UserProfile.load(this.activity.appContext).getIcon() : null;
            // result.data must be a Long reply id. The author comes from the current account, the
            // time from the device clock, and floorId is narrowed to int.
            this.activity.addComment(new Comment(((Long) result.data).longValue(), System.currentTimeMillis(), new BuddyInfo(account.getUserId(), account.getNickname(), avatarUrl), "", this.activity.replyJson, this.network, (int) this.floorId, this.content));
            this.activity.clearReplyTarget();
            ((android.widget.TextView) this.activity.getMoreFooterView().findViewById(R.id.show_list_more_items_button)).setText(R.string.no_more_items);
        }
    }
}
