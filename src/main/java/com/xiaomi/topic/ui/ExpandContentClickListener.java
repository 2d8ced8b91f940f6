package com.xiaomi.topic.ui;

import android.text.TextUtils;
import android.view.View;

import com.xiaomi.topic.data.Topic;

class ExpandContentClickListener implements View.OnClickListener {
    final PostListItemView itemView;
    final Topic post;

    ExpandContentClickListener(PostListItemView postListItemView, Topic topic) {
        this.itemView = postListItemView;
        this.post = topic;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Stores false for this topic in the expanded-state map. Content is then clamped to five
        // lines ending in an ellipsis, and the expand button gives way to collapse.
        this.itemView.expandedStates.getStates().put(this.post.topicId, false);
        this.itemView.contentView.setMaxLines(5);
        this.itemView.contentView.setEllipsize(TextUtils.TruncateAt.END);
        this.itemView.expandButton.setVisibility(View.GONE);
        this.itemView.collapseButton.setVisibility(View.VISIBLE);
        PostListItemView.access$200(this.itemView, this.post);
    }
}
