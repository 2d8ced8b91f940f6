/*
 * Dialog button handler that deletes the captured comment with the fixed key mycomment instead of
 * the activity's selectedItem.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.topic.data.Comment;

class MyCommentDialogListener implements DialogInterface.OnClickListener {
    final PostDetailActivity activity;
    final Comment comment;

    MyCommentDialogListener(PostDetailActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteCommentAsync(comment, "mycomment");
    }
}
