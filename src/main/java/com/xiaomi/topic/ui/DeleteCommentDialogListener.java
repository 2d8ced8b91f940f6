/*
 * Dialog click handler bound to one comment. Whichever button is pressed, it calls the activity's
 * submitReportAsync with that comment author's user id and the activity's selectedItem.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.data.Comment;

class DeleteCommentDialogListener implements android.content.DialogInterface.OnClickListener {
    final PostDetailActivity activity;
    final Comment comment;

    DeleteCommentDialogListener(PostDetailActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitReportAsync(this.comment.user.userId, activity.selectedItem);
    }
}
