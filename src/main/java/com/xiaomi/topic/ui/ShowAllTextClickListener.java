/*
 * Click handler for one PostListItemView row. The Topic is fixed when the listener is built, so
 * rebinding the row to another post needs a new listener. Both steps go through static access$
 * helpers that take the item view.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.Topic;

/**
 * Runs two PostListItemView steps for the tapped post, first with its topic id and then with the
 * post itself.
 */
class ShowAllTextClickListener implements View.OnClickListener {
    final PostListItemView itemView;
    final Topic post;

    ShowAllTextClickListener(PostListItemView postListItemView, Topic topic) {
        itemView = postListItemView;
        this.post = topic;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        PostListItemView.access$100(this.itemView, this.post.topicId);
        PostListItemView.access$200(this.itemView, this.post);
    }
}
