/*
 * Handles taps on the comment list. A tap below the last comment reloads the list, and a tap on a
 * comment starts a reply to it.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final PostDetailActivity activity;
    final PullToRefreshListView listView;

    CommentItemClickListener(PostDetailActivity activity, PullToRefreshListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past headers plus adapter items, such as a footer row, trigger a reload;
        // header rows fail both tests and do nothing.
        if (position >= activity.postListAdapter.getCount() + listView.getHeaderViewsCount()) {
            activity.reloadPostList();
        } else if (position >= listView.getHeaderViewsCount()) {
            int index = position
                    - listView.getHeaderViewsCount();
            // The floor is totalCount minus the reply index; e.g. with totalCount 10 and reply
            // index 3, the reply targets floor 7.
            activity.startReplyAtFloor(
                    activity.totalCount
                            - activity.postListAdapter.positionToReplyIndex(index),
                    activity.postListAdapter.getReply(index));
        }
    }
}
