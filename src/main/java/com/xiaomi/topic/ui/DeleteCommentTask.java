/*
 * Deletes a comment through the activity's barNavigator off the UI thread while a progress dialog
 * is shown. On success it stops any audio task found for the comment's extra, removes the comment
 * from the activity and toasts success. On failure it toasts either the server message or a
 * generic failure and leaves the list unchanged.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.audio.TopicAudioPlayTask;
import com.xiaomi.topic.data.Comment;

class DeleteCommentTask extends AsyncTask<Void, Void, ApiResult> {
    private ProgressDialog progressDialog;
    final PostDetailActivity activity;
    final Comment comment;
    /**
     * Passed straight to deleteComment; callers pass either the activity's selectedItem or the
     * literal mycomment.
     */
    final String key;

    DeleteCommentTask(PostDetailActivity activity, Comment comment, String key) {
        this.activity = activity;
        this.comment = comment;
        this.key = key;
    }

    protected ApiResult deleteComment(Void... params) {
        return this.activity.barNavigator.deleteComment(this.activity.post, this.comment, this.key);
    }

    protected void onDeleteResult(ApiResult result) {
        this.progressDialog.dismiss();
        // The early returns on failure keep the comment in the list and leave its audio alone.
        if (result.code != 0) {
            if (result.hasServerError()) {
                Toast.makeText(this.activity, result.message, Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(this.activity, R.string.delete_comment_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (this.comment.extra != null) {
            // stop the audio of the deleted comment if it is playing
            TopicAudioPlayTask audioTask = (TopicAudioPlayTask) TopicAudioPlayTask.find(this.activity.getVoiceKeyForLookup(), this.comment.extra);
            // A null lookup means no task is registered for this comment's extra, so there is
            // nothing to close.
            if (audioTask != null) {
                audioTask.getPlayer().close();
            }
        }
        this.activity.removeComment(this.comment);
        Toast.makeText(this.activity, R.string.delete_comment_succeed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return deleteComment(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onDeleteResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Uses the activity itself as the dialog context, and onDeleteResult dismisses the dialog
        // before doing anything else.
        this.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.deleting));
    }
}
