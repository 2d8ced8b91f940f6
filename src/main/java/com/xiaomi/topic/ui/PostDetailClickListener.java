/*
 * Click handler that opens PostDetailActivity for a post, sending the topic, the is_from_bar flag
 * and the permissions level as key_come_from. Unlike the song listeners, it sets no play_now
 * extra.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class PostDetailClickListener implements View.OnClickListener {
    final PostListItemView itemView;

    PostDetailClickListener(PostListItemView postListItemView) {
        this.itemView = postListItemView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(itemView.activity, PostDetailActivity.class);
        intent.putExtra("is_from_bar", itemView.permissions.isEnabled());
        intent.putExtra("post", itemView.topic);
        intent.putExtra("key_come_from", itemView.permissions.getLevel());
        // A null or empty list key is not put in the intent.
        if (!TextUtils.isEmpty(itemView.listKey)) {
            intent.putExtra("posts_list_key", itemView.listKey);
        }
        itemView.activity.startActivityForResult(intent, PostDetailActivity.configuredLimit);
    }
}
