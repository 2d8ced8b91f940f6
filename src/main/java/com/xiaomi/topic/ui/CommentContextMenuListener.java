/*
 * Builds the long-press context menu for a comment in the post detail list. The menu position is
 * shifted past the list's header views to find the comment in the adapter. Every comment found
 * gets a reply item, and a copy item when it has no extra. Delete and ban items then depend on the
 * activity's permission filter and on whether the comment's author is the current account.
 */
package com.xiaomi.topic.ui;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Comment;

class CommentContextMenuListener implements View.OnCreateContextMenuListener {
    final PostDetailActivity activity;
    final PullToRefreshListView listView;

    CommentContextMenuListener(PostDetailActivity activity, PullToRefreshListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Example: with 2 header views, the row at list position 5 is adapter index 3; header rows
        // give a negative index and are skipped, as are indexes at or past the adapter count.
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
                - listView.getHeaderViewsCount();
        if (position < 0 || position >= activity.postListAdapter.getCount()) {
            return;
        }

        Comment comment = activity.postListAdapter.getReply(position);
        if (comment == null) {
            return;
        }

        menu.add(Menu.NONE, 20, Menu.NONE, R.string.comment_reply_level);
        if (comment.extra == null) {
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.copy_text);
        }

        // Until a permission filter is loaded, only the reply and copy items can appear.
        if (activity.permission == null) return;

        // Delete is offered to holders of permission id 7 or to the comment's own author; ban
        // below needs id 4 and is never offered on the current user's own comment.
        if (activity.permission.containsId(7) || comment.user.userId == AccountHelper.getAccount(activity).getUserId()) {
            menu.add(Menu.NONE, 3, Menu.NONE, R.string.delete_comment);
        }

        if (activity.permission.containsId(4) && comment.user.userId != AccountHelper.getAccount(activity).getUserId()) {
            menu.add(Menu.NONE, 7, Menu.NONE, R.string.ban_user);
        }
    }
}
