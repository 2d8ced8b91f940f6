/*
 * Second step of a share when the comment box is checked. ShareTask starts it after a successful
 * share, and it posts the share text as a comment on the source post. postReply converts smileys,
 * falls back to a stock reply text when the text is blank, then calls createComment. onPostResult
 * dismisses the progress dialog that ShareTask left open. On success it puts the new comment at
 * the head of the source post's comments, bumps the comment count, and returns the updated post to
 * the caller.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Comment;

class ReplyShareTask extends AsyncTask<Void, Void, ApiResult> {

  final ShareTask shareTask;
  /**
   * Set in postReply on the worker thread and reused in onPostResult to build the local comment.
   */
  private String replyText;

  ReplyShareTask(final ShareTask shareTask) {
    this.shareTask = shareTask;
  }

  @Override
  protected ApiResult doInBackground(Void... params) {
    return postReply(params);
  }

  @Override
  protected void onPostExecute(ApiResult result) {
    onPostResult(result);
  }

  protected ApiResult postReply(Void... v) {
    replyText = SmileyManager.getInstance().convertSmileys(shareTask.content, 1).toString();
    // Blank or whitespace-only input, for example "  ", still posts a comment, using the stock
    // reply string instead.
    if (TextUtils.isEmpty(replyText.trim())) {
      replyText = shareTask.activity.getString(R.string.reply_share_tiezi);
    }

    return shareTask.activity.postSender.createComment(shareTask.activity.sourcePost.hotId,
        shareTask.activity.sourcePost.topicId, replyText, shareTask.activity.atTargetText.toString());
  }

  protected void onPostResult(ApiResult result) {
    // dismiss the progress dialog shown by the share task
    shareTask.progressDialog.dismiss();

    if (result.code == 0) {
      Toast.makeText(shareTask.activity.context, R.string.reply_level_succeed, Toast.LENGTH_SHORT)
          .show();
      // Converted again with mode 2 before it is stored in the local Comment; the server received
      // the mode-1 form.
      replyText = SmileyManager.getInstance().convertSmileys(replyText, 2).toString();
      // The new comment's id comes from result.data, which is cast to Long and unboxed.
      long id = (Long) result.data;
      long time = System.currentTimeMillis();
      AccountHelper accountHelper = AccountHelper.getInstance(shareTask.activity.context);
      // The icon is null when no stored profile exists.
      String icon =
          UserProfile.load(shareTask.activity.context) != null ? UserProfile.load(
              shareTask.activity.context).getIcon() : null;
      BuddyInfo buddy = new BuddyInfo(accountHelper.getUserId(), accountHelper.getNickname(), icon);
      // The post is updated locally, count first and then the new comment at index 0. It is then
      // returned in the result intent.
      shareTask.activity.sourcePost.commentCount++;

      shareTask.activity.sourcePost.comments.add(0, new Comment(id, time, buddy, replyText,
          shareTask.activity.commentFlex));

      Intent intent = new Intent();
      intent.putExtra("result_m_post", shareTask.activity.sourcePost);
      intent.putExtra("result_ope_type", shareTask.activity.operationType);
      intent.putExtra("result_has_comment", true);
      shareTask.activity.setResult(Activity.RESULT_OK, intent);
      shareTask.activity.finish();
    } else {
      // On failure the source post is still returned, without the operation type or has-comment
      // extras; the share itself had already succeeded before this task started.
      Intent intent = new Intent();
      intent.putExtra("result_m_post", shareTask.activity.sourcePost);

      shareTask.activity.setResult(Activity.RESULT_OK, intent);
      shareTask.activity.finish();
    }
  }
}
