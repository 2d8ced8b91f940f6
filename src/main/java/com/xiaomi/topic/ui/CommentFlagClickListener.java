/*
 * Dialog button handler that deletes the captured comment. It passes the activity's selectedItem
 * as the key, read at click time, so a selection must already have set it.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.data.Comment;

class CommentFlagClickListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;
    final Comment comment;

    CommentFlagClickListener(PostDetailActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteCommentAsync(comment, activity.selectedItem);
    }
}
