/*
 * Click handler that collapses a post's text back to five lines ending in an ellipsis and swaps
 * the hide-text control for the show-all control. It also records the collapsed state for the
 * topic.
 */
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
        // The false flag is stored under the topicId in the map exposed by the item view's state,
        // so anything else reading that map sees the post as collapsed.
        this.itemView.state.getExtras().put(this.post.topicId, false);
        this.itemView.contentText.setMaxLines(5);
        this.itemView.contentText.setEllipsize(TextUtils.TruncateAt.END);
        this.itemView.hidePartText.setVisibility(View.GONE);
        this.itemView.showAllText.setVisibility(View.VISIBLE);
        PostListItemView.access$200(this.itemView, this.post);
    }
}
