/*
 * AsyncTask launched from TopicFloatInputActivity. onPreExecute shows the progress dialog, and
 * doInBackground calls sendReply on a worker thread to convert smileys and post through the
 * activity's postSender. onPostExecute then hands the ApiResult to onReplyDone on the main thread.
 * On success, the activity's sourcePost gains the new comment and is returned with operationType
 * in the result intent.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Comment;

/**
 * Posts a plain comment to the topic, showing a progress dialog until the server answers.
 */
class TopicFloatInputReplyTask extends AsyncTask<Void, Void, ApiResult> {

  final TopicFloatInputActivity activity;
  final String content;
  /**
   * Created in onPreExecute and dismissed in onReplyDone, so onReplyDone assumes the task was
   * started with execute.
   */
  private ProgressDialog progressDialog;

  TopicFloatInputReplyTask(TopicFloatInputActivity activity, String content) {
    this.activity = activity;
    this.content = content;
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return sendReply(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onReplyDone(result);
  }

  @Override
  protected void onPreExecute() {
    progressDialog =
        ProgressDialog.show(activity.context, null,
            activity.getString(R.string.creating_reply_level));
  }

  protected ApiResult sendReply(Void... v) {
    // Mode 1 converts smileys for sending. onReplyDone converts the original content again with
    // mode 2 for the local copy.
    String replyText =
        SmileyManager.getInstance()
            .convertSmileys(content, 1).toString();

    // hotId and topicId identify the post, atTargetText is sent as a string, and the last argument
    // is null.
    return activity.postSender.postComment(activity.sourcePost.hotId, activity.sourcePost.topicId,
        activity.commentFlex, replyText, activity.atTargetText.toString(), null);
  }

  /**
   * On success the comment is prepended locally, commentCount grows by one, and the activity
   * finishes with RESULT_OK. On failure the activity stays open.
   */
  protected void onReplyDone(ApiResult result) {
    // Dismissed before either outcome, so the dialog never outlives the request.
    progressDialog.dismiss();
    // A code of 0 is the only success path.
    if (result.code == 0) {
      Toast.makeText(activity.context, R.string.huifu_succeed, Toast.LENGTH_SHORT).show();
      String replyText =
          SmileyManager.getInstance()
              .convertSmileys(content, 2).toString();
      // The result data carries the new comment's id as a Long.
      long id = (Long) result.data;
      // The local clock stamps the new comment; no server time is used.
      long time = System.currentTimeMillis();
      AccountHelper accountHelper = AccountHelper.getInstance(activity.context);
      // A null profile gives a null icon.
      String icon =
          UserProfile.load(activity.context) != null ? UserProfile.load(activity.context)
              .getIcon() : null;
      // Built from the signed-in account's id and nickname as the author of the local comment.
      BuddyInfo buddy = new BuddyInfo(accountHelper.getUserId(), accountHelper.getNickname(), icon);
      activity.sourcePost.commentCount++;
      // Index 0 puts the new comment first in the list.
      activity.sourcePost.comments.add(0, new Comment(id, time, buddy, replyText,
          activity.commentFlex));

      Intent data = new Intent();
      // The post travels as an intent extra, so its type must be Parcelable or Serializable.
      data.putExtra("result_m_post", activity.sourcePost);
      data.putExtra("result_ope_type", activity.operationType);
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    } else {
      // A server message comes first, then a generic toast when online, otherwise a dialog
      // offering network settings.
      if (result.hasServerError()) {
        Toast.makeText(activity.context, result.message, Toast.LENGTH_SHORT).show();
      } else if (NetworkUtils.isNetworkAvailable(activity.context)) {
        Toast.makeText(activity.context, R.string.reply_tiezi_error,
            Toast.LENGTH_SHORT)
            .show();
      } else {
        new AlertDialog.Builder(activity.context)
            .setTitle(R.string.topic_hint)
            .setNegativeButton(R.string.cancel, null)
            .setMessage(R.string.network_problem)
            .setPositiveButton(R.string.network_setting, new ReplyNetworkSettingsListener(this))
            .show();
      }
    }
  }
}
