/*
 * Opens PostLikerListActivity for the layout's post, passed as the key_post extra, after logging a
 * stat; it does nothing when there is no post or the post has no likers.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

import com.xiaomi.topic.StatLogger;

class LikersMoreClickListener implements View.OnClickListener {
	final PostLikersLayout layout;

	LikersMoreClickListener(PostLikersLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		if (layout.post == null || layout.post.likers.isEmpty())
			return;
		StatLogger.postStat(layout.activity, "and_thread_like_head_more");
		Intent intent = new Intent(layout.activity, PostLikerListActivity.class);
		intent.putExtra("key_post", layout.post);
		layout.activity.startActivity(intent);
	}
}
