/*
 * Click handler that opens PostDetailActivity for the song item's topic with play_now set. It
 * sends whether the view's permissions are enabled as is_from_bar, and the list key only when that
 * key is not empty.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class OpenSongPostListener implements View.OnClickListener {

    final PostSongItemView itemView;

    OpenSongPostListener(PostSongItemView postSongItemView) {
        this.itemView = postSongItemView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.itemView.activity, PostDetailActivity.class);
        intent.putExtra("is_from_bar", this.itemView.permissions.isEnabled());
        intent.putExtra("post", this.itemView.topic);
        if (!TextUtils.isEmpty(this.itemView.listKey)) {
            intent.putExtra("posts_list_key", this.itemView.listKey);
        }
        intent.putExtra("play_now", true);
        // configuredLimit serves as the request code, so the result comes back to the activity
        // with that code.
        this.itemView.activity.startActivityForResult(intent, PostDetailActivity.configuredLimit);
    }
}
