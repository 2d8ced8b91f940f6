package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.XMTopicApplication;

class LikeClickListener implements View.OnClickListener {
	final PostLikersLayout layout;

	LikeClickListener(PostLikersLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		StatLogger.postStat(layout.activity, "and_thread_like");
		// Nothing happens unless checkLogin passes. A pinned post only gets a toast.
		if (XMTopicApplication.checkLogin(layout.activity))
			if (layout.post.pinned) {
				Toast.makeText(layout.activity, R.string.zaned, Toast.LENGTH_SHORT).show();
			} else {
				// Progress stays on the like button until PostLikersLikeTask reports back. The false flag
				// sends a like, never an unlike.
				layout.likeButton.showProgress();
				AsyncTaskUtils.executeAsync(new PostLikersLikeTask(this,
						layout.activity, layout.post, new LikeCompleteListener(
								this), false));
			}
	}
}
